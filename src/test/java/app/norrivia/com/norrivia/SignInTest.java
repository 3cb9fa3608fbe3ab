/*
 * Works sign-in, the stored-account shortcut, and the password reset under Robolectric against
 * AppTest's server. LoginActivity checks for empty fields locally, sends the name and password,
 * stores the name and the account state, and opens the home screen that matches the state. A
 * stored account skips the screen and passes the launch message on to the home screen. The reset
 * runs VerificationCodeActivity, whose text code the server writes to its log, and then
 * FindPwdActivity. The last test signs in with the new password on the first sign-in screen, so
 * the steps must run in this order.
 */
package app.norrivia.com.norrivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.norrivia.com.norrivia.norrivia.activity.main.NotOnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.main.OnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.FindPwdActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.VerificationCodeActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in (LoginActivity) and a forgotten password (VerificationCodeActivity →
 * FindPwdActivity).
 */
public class SignInTest extends AppTest {

    /**
     * Sets the field's text directly, so no key events are sent.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work posted by the click before any assert.
        idle();
    }

    /** Types a name and password on the sign-in screen and taps 登录. */
    private void signIn(Activity login, String name, String password) {
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        click(login, R.id.login);
    }

    @Test
    public void signInOpensTheHomeOfTheAccountsState() {
        LoginActivity login = start(LoginActivity.class);
        signIn(login, "13800000001", "");
        // The empty-field check answers at once with no request, so no await is needed.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        signIn(login, "13800000001", "000000");
        // Errors from the server arrive asynchronously, so the toast is awaited, and the button is
        // enabled again afterwards.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isEnabled());

        signIn(login, "13800000001", "123456");
        await(login::isFinishing);
        assertEquals(NotOnlineMainActivity.class, nextStarted(login));
        assertEquals("13800000001", sp().getString("username", ""));
        assertEquals("", sp().getString("password", ""));   // the password is not kept
        // The stored state "0" selects NotOnlineMainActivity.
        assertEquals("0", sp().getString("state", ""));

        // signed out, an escort on duty ("1") gets the on-duty home
        SpUtil.setStringSharedPerference(sp(), "username", null);
        LoginActivity again = start(LoginActivity.class);
        assertFalse(again.isFinishing());
        signIn(again, "13800000002", "654321");
        await(again::isFinishing);
        assertEquals(OnlineMainActivity.class, nextStarted(again));
        assertEquals("1", sp().getString("state", ""));
    }

    @Test
    public void storedAccountSkipsSignInAndHandsOnTheMessage() {
        signedIn("13800000001", "123456", "0");
        SpUtil.setStringSharedPerference(sp(), "password", null);   // signing in no longer keeps it
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The message is comma-separated, and its third field is the text the home screen shows.
        launch.putExtra("msg", "1001,0,您有新的服务请求");
        LoginActivity login = start(LoginActivity.class, launch);
        // With a stored name the screen finishes at once and starts the home screen itself.
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NotOnlineMainActivity.class.getName(), home.getComponent().getClassName());

        // the off-duty home shows the third field of the message
        start(NotOnlineMainActivity.class, home);
        // The message is shown in a dialog, read through Robolectric's latest-dialog shadow.
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("您有新的服务请求", content.getText().toString());
    }

    @Test
    public void signInWithoutTheServerTellsAndRestores() {
        // Calls go to a local port where they fail, so sign-in meets a transport error.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        LoginActivity login = start(LoginActivity.class);
        signIn(login, "13800000001", "123456");
        awaitToast("未知错误！");
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertFalse(login.isFinishing());
        // A failed sign-in stores no name.
        assertEquals("", sp().getString("username", ""));
    }

    @Test
    public void forgottenPasswordIsResetAndSignsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.getLosePwd);
        assertEquals(VerificationCodeActivity.class, nextStarted(login));

        // A controller is used so that the screen can be destroyed while its countdown runs.
        ActivityController<VerificationCodeActivity> screen = Robolectric.buildActivity(VerificationCodeActivity.class).setup();
        VerificationCodeActivity verify = screen.get();
        TextView send = (TextView) verify.findViewById(R.id.send);
        click(verify, R.id.send);
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.cellPnone, "13900000000");
        click(verify, R.id.send);
        // After a refusal the send button shows its retry text again.
        awaitToast("该手机号未注册");
        assertEquals("重新获取", send.getText().toString());

        type(verify, R.id.cellPnone, "13800000003");
        click(verify, R.id.send);
        await(() -> !server.log.isEmpty() && send.getText().toString().endsWith("秒"));
        // Everything up to "code " is stripped, which leaves the sent code; the next line checks
        // the full log line around it.
        String code = server.log.get(0).replaceAll(".*code ", "");
        assertEquals("SMS to 13800000003: code " + code, server.log.get(0));
        assertFalse(send.isEnabled());   // until the countdown ends

        click(verify, R.id.sure);
        assertEquals("请输入完整！", ShadowToast.getTextOfLatestToast());
        // A leading "x" makes the code wrong while keeping its digits.
        type(verify, R.id.code, "x" + code);
        click(verify, R.id.sure);
        awaitToast("error");
        assertFalse(verify.isFinishing());
        type(verify, R.id.code, code);
        click(verify, R.id.sure);
        awaitToast("success");
        assertTrue(verify.isFinishing());
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", next.getStringExtra("phoneNum"));
        screen.pause().stop().destroy();   // the countdown stops with the screen
        // After destruction, the cleared text stays empty through two seconds of main-looper time,
        // so no countdown tick writes to it.
        send.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", send.getText().toString());

        FindPwdActivity find = start(FindPwdActivity.class, next);
        click(find, R.id.sure);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(find, R.id.newPwd, "222222");
        type(find, R.id.sureNewPwd, "333333");
        click(find, R.id.sure);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.sureNewPwd, "222222");
        click(find, R.id.sure);
        awaitToast("修改成功");
        assertTrue(find.isFinishing());
        // The new password is stored on the server's account record.
        assertEquals("222222", account("13800000003").get("password").getAsString());

        // The first sign-in screen, still held from the start of the test, is reused with the new
        // password.
        signIn(login, "13800000003", "222222");
        await(login::isFinishing);
        assertEquals(NotOnlineMainActivity.class, nextStarted(login));
    }
}
