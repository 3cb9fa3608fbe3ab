package app.norrivia.com.norrivia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.SpUtil;
import escortserver.EscortServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's screen tests: the server stand-in on a loopback port, the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected EscortServer server;

    @Before
    public void startServer() throws Exception {
        server = EscortServer.start(0);
        URLs.HOST = server.host();
        URLs.HOST_API = URLs.HOST + "api.php?";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's preferences, as SpUtil keeps them. */
    protected SharedPreferences sp() {
        return SpUtil.getSharePerference(RuntimeEnvironment.getApplication());
    }

    /** Stores a signed-in account the way LoginFragment does, with a password as earlier sign-ins kept it. */
    protected void signedIn(String name, String password, String state) {
        SpUtil.setStringSharedPerference(sp(), "username", name);
        SpUtil.setStringSharedPerference(sp(), "password", password);
        SpUtil.setStringSharedPerference(sp(), "state", state);
    }

    /** The order the server now holds under that id. */
    protected JsonObject order(String id) {
        for (JsonElement e : server.orders)
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    protected String state(String id) {
        return order(id).get("state").getAsString();
    }

    /** The escort account the server now holds under that mobile. */
    protected JsonObject account(String mobile) {
        for (JsonElement e : server.accounts)
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return e.getAsJsonObject();
        return null;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Taps the field, then answers its picker as the picker does: the pick handed to its listener, the picker closed. */
    protected void pick(FragmentActivity make, int field, String tag, Runnable answer) {
        make.findViewById(field).performClick();
        idle();
        DialogFragment picker = (DialogFragment) make.getSupportFragmentManager().findFragmentByTag(tag);
        answer.run();
        picker.dismiss();
        idle();
    }

    /** Shows the footer as the last row and reports the scroll as ended, as a fling does. */
    protected void scrollToBottom(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Page 1 in (ten rows besides the header and footer rows), two scroll stops at the footer
     * while page 2 loads ask for it once: ten rows more, not fifteen.
     */
    protected void scrollTwiceToPage2(ListView list) throws Exception {
        int extra = list.getHeaderViewsCount() + 1;   // and the footer
        await(() -> list.getAdapter().getCount() == 10 + extra);
        scrollToBottom(list);
        scrollToBottom(list);
        Thread.sleep(300);
        await(() -> list.getAdapter().getCount() >= 20 + extra);
        assertEquals(20 + extra, list.getAdapter().getCount());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network answers arrive on it. */
    protected void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity started from this one, as its class. */
    protected Class<?> nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text the screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * ButterKnife's click debouncing is a static flag turned back on by a posted runnable; a click
     * at the end of an earlier test leaves it off (its looper is dropped), so turn it on again.
     */
    @Before
    public void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
