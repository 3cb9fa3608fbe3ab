/*
 * Lets the user pick one or more images with the system picker, copies each into the app cache
 * under select/, and returns the copies' paths in the select_result extra. Cancelling, or copying
 * nothing, finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：打开系统选图，把选中的图片复制成本地文件，路径放在 select_result 里返回。
 */
public class MediaSelectActivity extends Activity {

    static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated page is still waiting for the picker's result, which arrives in
        // onActivityResult, so the picker isn't opened again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clipData = data.getClipData();
            // Multiple selections arrive as ClipData, while a single pick may come only through
            // getData.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            File dir = new File(getCacheDir(), "select");
            dir.mkdirs();
            ArrayList<String> paths = new ArrayList<String>();
            try {
                for (int i = 0; i < uris.size(); i++) {
                    // 上传时按后缀 jpg/png 认图片，所以按类型取后缀
                    String suffix = "image/png".equals(getContentResolver().getType(uris.get(i))) ? ".png" : ".jpg";
                    // The index keeps names apart when several copies share one millisecond T,
                    // giving for example T_0.jpg and T_1.png.
                    File file = new File(dir, System.currentTimeMillis() + "_" + i + suffix);
                    copy(getContentResolver().openInputStream(uris.get(i)), file);
                    paths.add(file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (paths.size() > 0) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
            }
        }
        finish();
    }

    private void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
    }
}
