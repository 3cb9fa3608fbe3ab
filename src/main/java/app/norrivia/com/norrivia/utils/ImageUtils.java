/*
 * Shrinks an image file to a JPEG thumbnail in two passes: a power-of-two sampled decode to save
 * memory, then an exact scale of the longer side.
 */
package app.norrivia.com.norrivia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 压缩图片：长边不超过maxSide，按quality存为JPEG到dst（目录不存在时创建）
     */
    public static void createImageThumbnail(Context context, String src, String dst, int maxSide, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // 先按2的倍数缩小解码，省内存
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while halving once more still leaves at least maxSide; e.g. a longer side of
        // 3000 with maxSide 1000 stops at 2 and decodes 1500 pixels.
        while (longer / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // An unreadable src leaves outWidth at -1, so the loop keeps 1 and this decode returns
        // null.
        if (bitmap == null) {
            throw new IOException("无法读取图片：" + src);
        }
        // 再精确缩放到长边maxSide
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > maxSide) {
            float scale = (float) maxSide / Math.max(width, height);
            // Math.max(1, ...) keeps very thin images at least one pixel across; e.g. 5000 by 1
            // scaled to 1000 gives height 1 instead of 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled before it
            // is compressed.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File file = new File(dst);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            throw new IOException("无法创建目录：" + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        // finally closes the stream and frees the bitmap even when compress fails.
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("无法保存图片：" + dst);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
