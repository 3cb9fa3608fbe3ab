/*
 * Drives the off-duty and on-duty home screens under Robolectric against the loopback server that
 * AppTest starts. Each test edits the server's seed data (orders, ratings, accounts), stores a
 * signed-in account, starts a screen or fragment, and then runs the main looper until the network
 * answers arrive. It then checks the header texts, the list rows, the footer's states and the
 * activity each tap starts. The list is read through its adapter, with the header at the first
 * position and the footer at the last. The paging tests add enough entries to need several pages
 * of ten, so they can check that a failed or empty page keeps the rows already shown.
 */
package app.norrivia.com.norrivia;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.norrivia.com.norrivia.norrivia.activity.main.NotOnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.main.OnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.make.MakeListActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MoreActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortListActivity;
import app.norrivia.com.norrivia.norrivia.activity.please.PleaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.MineActivity;
import app.norrivia.com.norrivia.norrivia.fragment.mian.OnlineMainFragment;
import app.norrivia.com.norrivia.norrivia.model.URLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The off-duty home (NotOnlineMainActivity) and the on-duty home
 * (OnlineMainActivity).
 */
public class HomeTest extends AppTest {

    /**
     * Throws if the id is missing under parent or is not a TextView, which fails the calling test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows between its header and footer. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        // Starts at 1 and stops before the last position, which skips one header and the footer.
        // For example, a count of 5 with three ratings yields rows 1 to 3. A list with more than
        // one header would leak header texts into the result.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
            out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** The footer (shadowOf(list).getFooterViews() misses it when there is a header). */
    private static View footer(ListView list) {
        // For its header and footer positions the adapter hands back the view that was added, so a
        // footer fetched once still shows later changes, as the empty-image tests rely on.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private void click(View view) {
        view.performClick();
        // Runs the work the click posted, such as an activity start, before the caller asserts on
        // it.
        idle();
    }

    /** 23 more of today's plans: 25, pages of 10, 10 and 5. */
    private void plansToday() {
        for (int i = 0; i < 23; i++) {
            // A deep copy, so changing the copy's id or, later, its state leaves order 1004 and
            // the other copies untouched.
            JsonObject o = order("1004").deepCopy();
            // The ids run from 3000 to 3022, which finishFive addresses by number.
            o.addProperty("id", String.valueOf(3000 + i));
            server.orders.add(o);
        }
    }

    /** Five plans finished meanwhile: 20 are left, so page 3 comes back empty. */
    private void finishFive() {
        // Marks ids 3000 to 3004 finished: 25 minus 5 leaves 20, so a request from offset 20 gets
        // nothing.
        for (int i = 0; i < 5; i++) order(String.valueOf(3000 + i)).addProperty("state", "4");
    }

    @Test
    public void offDutyHomeShowsTheStatsAndRatings() {
        // State "0" stores the account as off duty.
        signedIn("13800000001", "123456", "0");
        NotOnlineMainActivity home = start(NotOnlineMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.listview);
        View header = shadowOf(list).getHeaderViews().get(0);
        // A count of 5 is the header, the three seeded ratings and the footer, which means the
        // first page has loaded.
        await(() -> list.getAdapter().getCount() == 5);
        // seed: 8 of this escort's 11 orders taken, 4 finished, 453600 s on duty
        assertEquals("72.73%", text(header, R.id.responsivity));
        assertEquals("8", text(header, R.id.orders));
        assertEquals("126.0h", text(header, R.id.online));
        assertEquals("4", text(header, R.id.sum));
        assertEquals(Arrays.asList(Arrays.asList("您的接待的客户对您进行了5分好评！"),
                Arrays.asList("您的接待的客户对您进行了2分好评！"),
                Arrays.asList("您的接待的客户对您进行了4分好评！")), rows(list));

        click(home.findViewById(R.id.shangban));
        assertTrue(home.isFinishing());
        // Going on duty closes the off-duty home and starts the on-duty one.
        assertEquals(OnlineMainActivity.class, nextStarted(home));
    }

    @Test
    public void offDutyHomeWithoutTheServerShowsTheEmptyImage() {
        signedIn("13800000001", "123456", "0");
        // Points the requests at a loopback port with no listener, so every load fails.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        NotOnlineMainActivity home = start(NotOnlineMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.listview);
        View footer = footer(list);
        await(() -> footer.findViewById(R.id.imagenull).getVisibility() == View.VISIBLE);
        // After a failure the footer shows the empty image and hides its "more" part.
        assertEquals(View.GONE, footer.findViewById(R.id.listview_foot_more).getVisibility());
    }

    @Test
    public void offDutyHomePagesOnceAndAsksAgainForAFailedPage() throws Exception {
        // Adds 22 ratings to the three seeded ones, making 25, which load as pages of 10, 10 and
        // 5.
        for (int i = 0; i < 22; i++) server.ratings.add(server.ratings.get(0).deepCopy());
        signedIn("13800000001", "123456", "0");
        ListView list = (ListView) start(NotOnlineMainActivity.class).findViewById(R.id.listview);
        scrollTwiceToPage2(list);
        String api = URLs.HOST_API;
        // Breaks the address only for the page 3 request, so that request fails while pages 1 and
        // 2 stay on screen.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        scrollToBottom(list);
        await(() -> footer(list).findViewById(R.id.imagenull).getVisibility() == View.VISIBLE);
        URLs.HOST_API = api;
        scrollToBottom(list);
        // After the address is restored, the next scroll asks for page 3 again. The failed page
        // was not counted as loaded, so the rows reach 25.
        await(() -> rows(list).size() == 25);
    }

    @Test
    public void shortMessagesShowNoDialog() {
        signedIn("13800000001", "123456", "1");
        // The same Intent is reused: each setClass changes its target, and both screens get the
        // "msg" extra.
        Intent launch = new Intent().putExtra("msg", "您有新的服务请求");
        start(NotOnlineMainActivity.class, launch.setClass(RuntimeEnvironment.getApplication(), NotOnlineMainActivity.class));
        OnlineMainActivity home = start(OnlineMainActivity.class, launch.setClass(RuntimeEnvironment.getApplication(), OnlineMainActivity.class));
        Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(home.getPackageName());
        // The third comma-separated field is empty here. The test checks that no dialog was shown,
        // either at launch or for this push.
        home.sendBroadcast(push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "1001,0,"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onDutyHomePagesOnceAndKeepsRowsOnAnEmptyPage() throws Exception {
        // Today's plans become 25, so the on-duty list can reach page 3.
        plansToday();
        signedIn("13800000001", "123456", "1");
        ListView list = (ListView) start(OnlineMainActivity.class).findViewById(R.id.listview);
        scrollTwiceToPage2(list);
        // Page 3 will now come back empty because only 20 unfinished plans remain.
        finishFive();
        scrollToBottom(list);
        // The progress part of the footer going away marks the end of the page 3 load.
        await(() -> footer(list).findViewById(R.id.listview_foot_progress).getVisibility() == View.GONE);
        // An empty page leaves the 20 rows already listed in place.
        assertEquals(20, rows(list).size());
    }

    @Test
    public void onDutyFragmentPagesOnceAgainAfterResumeAndKeepsRowsOnAnEmptyPage() throws Exception {
        plansToday();
        signedIn("13800000001", "123456", "1");
        // Hosts OnlineMainFragment in a plain FragmentActivity, so the fragment's own reload on
        // resume is tested without the on-duty activity around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OnlineMainFragment()).commit();
        idle();
        ListView list = (ListView) host.get().findViewById(R.id.listview);
        scrollTwiceToPage2(list);
        // back on the screen page 1 is loaded again, and the next scroll brings page 2
        host.pause().resume();
        // scrollTwiceToPage2 first waits for exactly 10 rows, which shows the resume reset the
        // list to page 1. It then checks that paging still asks for page 2 only once.
        scrollTwiceToPage2(list);
        finishFive();
        scrollToBottom(list);
        // Here the whole footer is hidden while the list stays visible.
        await(() -> footer(list).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, rows(list).size());
    }

    @Test
    public void onDutyHomeShowsTheDayAndKeepsTheSession() {
        // launched as the app is: the sign-in screen binds the push channel and forwards
        signedIn("13800000001", "123456", "1");
        LoginActivity login = start(LoginActivity.class);
        String channel = sp().getString("channalId", "");
        // A non-empty channel id shows that the sign-in screen bound the push channel and stored
        // the id.
        assertFalse(channel.isEmpty());
        Intent forward = shadowOf(login).getNextStartedActivity();
        // With state "1" stored, the sign-in screen forwards straight to the on-duty home.
        assertEquals(OnlineMainActivity.class.getName(), forward.getComponent().getClassName());

        OnlineMainActivity home = start(OnlineMainActivity.class, forward);
        ListView list = (ListView) home.findViewById(R.id.listview);
        View header = shadowOf(list).getHeaderViews().get(0);
        // Waits for both the header load and the server's copy of the push channel, because they
        // come from separate requests.
        await(() -> text(header, R.id.username).equals("李静")
                && channel.equals(account("13800000001").get("machine_id").getAsString()));
        assertEquals("Android", account("13800000001").get("machine_type").getAsString());
        // seed: 2 new requests, 1 without plan, 3 planned or under way, 4 finished, scores 5 2 4
        assertEquals("2", text(header, R.id.waitqingqiu));
        assertEquals("1", text(header, R.id.waitfangan));
        assertEquals("3", text(header, R.id.waitkehu));
        assertEquals("完成：4单", text(header, R.id.status));
        // The average score is (5 + 2 + 4) / 3 ≈ 3.67, which the bar shows as 3.7.
        assertEquals(3.7f, ((RatingBar) header.findViewById(R.id.ratingbarId)).getRating(), 0.01f);
        assertEquals(Arrays.asList(Arrays.asList("08:00-12:00", "省中医院"),
                Arrays.asList("14:00-16:00", "市第一人民医院")), rows(list));

        String session = sp().getString("acc_login_id", "");
        assertFalse(session.isEmpty());
        // The session id kept in preferences matches the one the server issued to this account.
        assertEquals(session, account("13800000001").get("acc_login_id").getAsString());
        assertEquals("1", account("13800000001").get("state").getAsString());

        // a pushed message reaches the screen as "gengxin"; its dialog shows the third field
        Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        push.setPackage(home.getPackageName());
        push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "1001,0,您有新的服务请求");
        home.sendBroadcast(push);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您有新的服务请求", text(dialog.getWindow().getDecorView(), R.id.content));
        // 确定 reloads the day with the stored session id: the server keeps the same session
        account("13800000001").addProperty("name", "李静静");
        click(dialog.findViewById(R.id.sure));
        assertFalse(dialog.isShowing());
        await(() -> text(header, R.id.username).equals("李静静"));
        // The reload reused the stored session id, and neither side has changed it.
        assertEquals(session, sp().getString("acc_login_id", ""));
        assertEquals(session, account("13800000001").get("acc_login_id").getAsString());

        click(home.findViewById(R.id.qingqiu));
        // nextStarted takes each started intent off the queue, so each check sees only the
        // activity started by the tap just before it.
        assertEquals(PleaseActivity.class, nextStarted(home));
        click(home.findViewById(R.id.dingzhi));
        assertEquals(MakeListActivity.class, nextStarted(home));
        click(home.findViewById(R.id.peizhen));
        assertEquals(EscortListActivity.class, nextStarted(home));
        click(home.findViewById(R.id.left_button));
        assertEquals(MineActivity.class, nextStarted(home));
        click(home.findViewById(R.id.right_button));
        assertEquals(MoreActivity.class, nextStarted(home));
        click(header.findViewById(R.id.waitqingqiuliner));
        assertEquals(PleaseActivity.class, nextStarted(home));
        click(header.findViewById(R.id.waitfanganliner));
        assertEquals(MakeListActivity.class, nextStarted(home));
        click(header.findViewById(R.id.waitkehulinear));
        assertEquals(EscortListActivity.class, nextStarted(home));
    }

    @Test
    public void onDutyHomeShortensBigCountsAndShowsAnEmptyDay() {
        // 100 more new requests for an escort with no plans today
        for (int i = 0; i < 100; i++) {
            // Copies the first seeded order, a new request, and moves each copy to the escort with
            // no plans today.
            JsonObject o = server.orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(3000 + i));
            o.addProperty("acc_id", "13800000003");
            server.orders.add(o);
        }
        // The stored state is "0", but the on-duty home is started directly.
        signedIn("13800000003", "111111", "0");
        OnlineMainActivity home = start(OnlineMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.listview);
        View header = shadowOf(list).getHeaderViews().get(0);
        View footer = footer(list);
        await(() -> text(header, R.id.username).equals("赵琳"));
        // A waiting-request count of 100 or more is shown as an ellipsis.
        assertEquals("…", text(header, R.id.waitqingqiu));
        assertEquals("0", text(header, R.id.waitkehu));
        assertEquals(0, rows(list).size());
        // With no plans the list has no rows, and the footer shows the empty image.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.imagenull).getVisibility());
    }
}
