/*
 * Shows a login form and signs a user in through the app's HTTP API. When the activity is created,
 * a non-empty saved username skips the form: the saved user is restored and one of two main
 * activities, chosen by the saved state, is opened. Baidu push registration with a custom
 * notification layout and the form listeners are then set up on both paths. Login checks the two
 * fields and posts them; a "success" reply stores the user in the app context and preferences and
 * opens the same state-dependent activity. Each request outcome ends in onFinished, which hides
 * the progress overlay and re-enables the button.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.main.NotOnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.main.OnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.VerificationCodeActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.model.UserInfo;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.kyleduo.switchbutton.SwitchButton;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginFragment extends BaseFragment {

    @InjectView(R.id.login)
    TextView mLogin;
    @InjectView(R.id.user_head)
    ImageView mUserHead;
    @InjectView(R.id.ifseepwd)
    SwitchButton mSeePwd;
    @InjectView(R.id.username)
    EditText mUserName;
    @InjectView(R.id.password)
    EditText mPassWord;
    @InjectView(R.id.getLosePwd)
    TextView mGetLosePwd;
    @InjectView(R.id.nux_sign_in_progress_bar)
    RelativeLayout mLoadingBar;
    @InjectView(R.id.viewfirst)
    View mViewFirst;
    @InjectView(R.id.viewsecond)
    View mViewSecond;

    /**
     * Read from the host activity's intent and forwarded only on the automatic path; the
     * activities opened after a manual login do not receive it.
     */
    String msg = null;

    /**
     * Assigned in onActivityCreated; initView and the login callback both read it, so they depend
     * on that assignment having run first.
     */
    SharedPreferences sp;

    /**
     * Filled from preferences in initView, then overwritten with the trimmed field text on each
     * Login click before any request is sent.
     */
    String username;
    String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must happen here, before onActivityCreated, because initView attaches listeners
        // to the injected fields.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Resources resource = getResources();
        String pkgName = getActivity().getPackageName();

        msg = getActivity().getIntent().getStringExtra("msg");

        sp = SpUtil.getSharePerference(getActivity());
        UserInfo userInfo = new UserInfo();
        userInfo.setHead(sp.getString("userHead", ""));
        userInfo.setName(sp.getString("username", ""));
        userInfo.setUserId(sp.getString("userId", ""));
        // A non-empty saved username counts as an existing session, so the login form is bypassed.
        final String name = sp.getString("username", "");
        if(name!=null&&!name.equals(""))
        {
            appContext.saveUserInfo(userInfo);
            // Only state "0" opens NotOnlineMainActivity; any other value, including "1" or an
            // empty or missing state, opens OnlineMainActivity.
            if(sp.getString("state","").equals("0")){
                Intent intent = new Intent(getActivity(),
                        NotOnlineMainActivity.class);
                intent.putExtra("msg", msg);
                startActivity(intent);
                // finish only schedules closing, so push setup and initView below still run on
                // this pass.
                getActivity().finish();
            }else
            {
                Intent intent = new Intent(getActivity(), OnlineMainActivity.class);
                intent.putExtra("msg", msg);
                startActivity(intent);
                getActivity().finish();
            }
        }
        else {
            // Clears any user the app context holds, so nothing from an earlier session stays
            // active.
            appContext.saveUserInfo(null);
        }

        // Runs on both branches above, including when the activity has just been finished.
        PushManager.startWork(getActivity().getApplicationContext(),
                0, "YOUR_BAIDU_PUSH_API_KEY");

        // 定制推送通知栏样式，使用本工程的布局与控件资源
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // Auto-cancel removes the notification from the bar once the user taps it.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);// 设置默认震动
        // The status bar icon is the application's own icon, read from its application info.
        cBuilder.setStatusbarIcon(getActivity().getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(getActivity(), 1, cBuilder);

        initView();
        initData();
    }

    private void initView() {
        // These saved values are not shown in the form; Login replaces both with the typed text.
        username = sp
                .getString("username", "");
        password = sp
                .getString("password", "");
        // Each input has a divider below it, mViewFirst for the username and mViewSecond for the
        // password, coloured green_text while that field has focus and gray_line otherwise.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewFirst.setBackgroundColor(getResources().getColor(R.color.green_text));
                } else {
                    mViewFirst.setBackgroundColor(getResources().getColor(R.color.gray_line));
                }
            }
        });
        mPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mViewSecond.setBackgroundColor(getResources().getColor(R.color.green_text));
                } else {
                    mViewSecond.setBackgroundColor(getResources().getColor(R.color.gray_line));
                }
            }
        });
        // Only the display changes: HideReturnsTransformationMethod shows the characters and
        // PasswordTransformationMethod masks them, while the text itself stays the same.
        mSeePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置EditText文本为可见的
                    mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //设置EditText文本为隐藏的
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initData() {
    }

    @OnClick(R.id.login)
    void Login() {
        // Trimming makes whitespace-only input count as empty, and the trimmed values are the ones
        // sent to the server.
        username = mUserName.getText().toString().trim();
        password = mPassWord.getText().toString().trim();
        // isEmpty is true for null or "", so a username "bob" with password "  " trims to "" and
        // only shows a toast, with no request.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            UIHelper.ToastMessage(getActivity(), "用户名或密码不能为空");
            return;
        }
        login(username, password);
    }

    @OnClick(R.id.getLosePwd)
    void setmGetLosePwd() {
        UIHelper.startActivity(getActivity(), VerificationCodeActivity.class);
    }

    /**
     * 登陆请求网络
     *
     * @param userName
     * @param passWord
     */
    private void login(final String userName, final String passWord) {
        // Disabling the button and showing the overlay blocks a second submission until onFinished
        // restores both.
        mLogin.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);

        // The m, c and a fields select the server-side handler, and the credentials travel as the
        // servername and pwd fields of the POST body.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverlogin");
        params.addBodyParameter("a", "serverlogin");
        params.addBodyParameter("servername", userName);
        params.addBodyParameter("pwd", passWord);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    // A "tip" of "success" means the login worked; any other tip carries a message
                    // in "info" that is shown to the user.
                    String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    if (tip != null) {
                        if (tip.equals("success")) {
                            // On success "info" is a nested object from which head and state are
                            // read.
                            JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                            String userHead = GsonUtils.getJsonValue(info.toString(), "head").toString();
                            String state = GsonUtils.getJsonValue(info.toString(), "state").toString();

                            UserInfo user = new UserInfo();
                            user.setName(userName);
                            user.setPassword(passWord);
                            user.setState(state);
                            user.setHead(userHead);

                            // The app context receives the password as well, while the preferences
                            // keep only the username and state.
                            appContext.saveUserInfo(user);
                            SpUtil.setStringSharedPerference(sp, "username", userName);
                            // 密码不保存：自动登录只用账号和状态，这里顺带清掉以前存下的明文密码
                            SpUtil.setStringSharedPerference(sp, "password", null);
                            // The saved state lets the next start pick the same main activity
                            // without showing the form.
                            SpUtil.setStringSharedPerference(sp, "state", state);
                            // The same rule as on startup: "0" opens NotOnlineMainActivity and
                            // every other state opens OnlineMainActivity.
                            if(state.equals("0"))
                            {
                                Intent intent = new Intent(getActivity(),
                                        NotOnlineMainActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }else
                            {
                                Intent intent = new Intent(getActivity(),
                                        OnlineMainActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }

                        } else {
                            String info = GsonUtils.getJsonValue(json.toString(), "info").toString();
                            UIHelper.ToastMessage(getActivity(), info);
                        }
                    } else
                        UIHelper.ToastMessage(getActivity(), "登陆失败！");

                } catch (JsonParseException e) {
                    // Only JSON parse failures are caught here; they show an error toast and then
                    // still reach onFinished below.
                    AppException.json(e).makeToast(getActivity());
                }
                // Resets the button and overlay after every branch above, including a failed login
                // that keeps the user on the form.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HttpException covers error responses from the server; any other failure gets the
                // generic message.
                if (ex instanceof HttpException) {
                    UIHelper.ToastMessage(getActivity(), "网络错误！");
                } else {
                    UIHelper.ToastMessage(getActivity(), "未知错误！");
                }
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request shows no message and only restores the form.
                onFinished();
            }

            @Override
            public void onFinished() {
                // Both calls have to undo what login did at the start, or the button would stay
                // disabled and the overlay would stay visible, blocking a retry.
                mLoadingBar.setVisibility(View.GONE);
                mLogin.setEnabled(true);
            }
        });
    }
}
