/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package app.norrivia.com.norrivia.utils;

import android.content.Context;

/**
 * 尺寸工具
 */
public class SizeUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
