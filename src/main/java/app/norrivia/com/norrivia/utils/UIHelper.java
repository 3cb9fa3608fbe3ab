/*
 * Short toasts, plain activity starts, whole-app exit through BaseActivity.finishAll, and
 * launching the media picker.
 */
package app.norrivia.com.norrivia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.camera.MediaSelectActivity;

/**
 * 界面帮助类
 */
public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 退出应用：关闭所有页面
     */
    public static void appExit(Context context) {
        BaseActivity.finishAll();
    }

    /**
     * 选择图片，结果在onActivityResult的select_result里
     */
    public static void forMedias(Activity activity) {
        // Request code 0x11 (17) is what the caller's onActivityResult must check to pick up the
        // selection.
        activity.startActivityForResult(new Intent(activity, MediaSelectActivity.class), 0x11);
    }
}
