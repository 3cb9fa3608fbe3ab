/*
 * Base for every page. It stores the AppContext, registers each live page in a static list, and in
 * onStart sends pages that require login to LoginActivity when no user is signed in. Pages call
 * setRequireLogin during onCreate, finishAll closes every registered page, and permission results
 * are forwarded to PermissionsManager.
 */
package app.norrivia.com.norrivia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.norrivia.com.norrivia.AppContext;
import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;

import com.anthonycr.grant.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类。默认需要登录：没有登录用户时打开登录页并关闭本页
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 存活的页面，退出应用时全部关闭
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    protected AppContext appContext;

    /**
     * Defaults to true; LoginActivity and FindPwdActivity set it to false, which keeps the login
     * page from redirecting to itself.
     */
    private boolean requireLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only if the manifest's application class is AppContext.
        appContext = (AppContext) getApplication();
        activities.add(this);
    }

    /**
     * 页面在super.onCreate之后才调用，所以登录检查放在onStart
     */
    protected void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (requireLogin && appContext.getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 页面里的fragment通过getActivity()申请权限，结果只到这里，交给PermissionsManager
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * 关闭所有页面
     */
    public static void finishAll() {
        // Loops over a copy so the list may change while pages finish.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
