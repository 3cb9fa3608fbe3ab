/*
 * Keeps the signed-in user for the whole process and initializes xUtils once at startup. Pages
 * read the user through getUserInfo, which falls back to the account saved in shared preferences
 * when memory is empty. saveUserInfo sets it in memory only, and logout clears both before sending
 * the user to the login page.
 */
package app.norrivia.com.norrivia;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;
import app.norrivia.com.norrivia.norrivia.model.UserInfo;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import org.xutils.x;

/**
 * 全局应用程序类：初始化xUtils，保存当前登录用户
 */
public class AppContext extends Application {

    /**
     * 当前登录用户，null表示没有登录
     */
    private UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    /**
     * 当前登录用户。内存中没有时（如进程重启后），只要保存了账号就按登录时存下的信息重建
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            SharedPreferences sp = SpUtil.getSharePerference(this);
            String name = sp.getString("username", "");
            // An empty or missing username means there is no saved account, so the method returns
            // null.
            if (!name.equals("")) {
                UserInfo user = new UserInfo();
                user.setName(name);
                user.setPassword(sp.getString("password", ""));
                user.setState(sp.getString("state", ""));
                user.setHead(sp.getString("userHead", ""));
                user.setUserId(sp.getString("userId", ""));
                userInfo = user;
            }
        }
        return userInfo;
    }

    /**
     * 保存当前登录用户，null表示没有人登录
     */
    public void saveUserInfo(UserInfo user) {
        // Writes nothing to preferences, so after saveUserInfo(null) the next getUserInfo call
        // rebuilds the user if a username is still saved.
        userInfo = user;
    }

    /**
     * 注销：清除用户和保存的账号，提示msg，回到登录页并关闭其它页面
     */
    public void logout(String msg) {
        // Memory and the saved username are cleared together; if the username were left,
        // getUserInfo would rebuild the user.
        userInfo = null;
        SharedPreferences sp = SpUtil.getSharePerference(this);
        SpUtil.setStringSharedPerference(sp, "username", null);
        SpUtil.setStringSharedPerference(sp, "password", null);
        SpUtil.setStringSharedPerference(sp, "state", null);
        SpUtil.setStringSharedPerference(sp, "acc_login_id", null);
        UIHelper.ToastMessage(this, msg);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // closes the pages already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
