/*
 * Wraps a JSON parsing failure as a checked exception; instances come only from json(), and
 * makeToast shows the user one fixed message.
 */
package app.norrivia.com.norrivia;

import android.content.Context;

import app.norrivia.com.norrivia.utils.UIHelper;

/**
 * 应用异常：目前只有数据（json）解析异常
 */
public class AppException extends Exception {

    private AppException(Exception cause) {
        super(cause);
    }

    /**
     * 包装json解析异常
     */
    public static AppException json(Exception e) {
        return new AppException(e);
    }

    /**
     * 提示用户数据读取失败
     */
    public void makeToast(Context ctx) {
        UIHelper.ToastMessage(ctx, "数据解析错误！");
    }
}
