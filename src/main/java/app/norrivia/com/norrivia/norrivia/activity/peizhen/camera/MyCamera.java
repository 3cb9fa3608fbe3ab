/*
 * Takes one photo with the system camera into a new timestamped file under Escort/Camera/ on
 * external storage. When the where extra is "main", it opens EscortTextActivity with the photo and
 * the infoId, type and time extras; otherwise it returns the path in camera_result. path is saved
 * across recreation because the camera may outlive this page.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortTextActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照：用系统相机拍到 Escort/Camera/ 下的新文件。
 * where 为 "main" 时带着照片打开 EscortTextActivity，否则把路径放在 camera_result 里返回。
 */
public class MyCamera extends Activity {

    static final int REQUEST_CAPTURE = 1;

    String path;// 这次拍照的文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 相机回来前本页被重建，照片路径从保存的状态里取
            path = savedInstanceState.getString("path");
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Escort/Camera/");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this file, so onActivityResult uses path and never reads
        // the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore path when the page is recreated while the camera is open.
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(path);
            // In this branch no result is set, so a caller that started this page for a result
            // sees it cancelled.
            if ("main".equals(getIntent().getStringExtra("where"))) {
                Intent intent = new Intent(this, EscortTextActivity.class);
                intent.putStringArrayListExtra("list", list);
                intent.putExtra("infoId", getIntent().getStringExtra("infoId"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                intent.putExtra("time", getIntent().getStringExtra("time"));
                startActivity(intent);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("camera_result", list));
            }
        }
        // 取消拍照时什么也不返回
        finish();
    }
}
