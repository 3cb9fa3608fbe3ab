/*
 * Robolectric tests for the More screen and the screens it opens: choosing a customer-service
 * number to dial, the case with no numbers, the ratings message list and its paging, the HTML
 * guide, and going off duty. Sub-screens are opened through open, which taps a row, checks which
 * activity the tap started and starts it from the recorded Intent. Network failure is simulated by
 * pointing URLs.HOST_API at loopback port 1. Between page loads the tests reshape server.ratings
 * to control what the next page returns. Results are checked on dialogs, toasts, the next started
 * activity, shared preferences and the server's account records.
 */
package app.norrivia.com.norrivia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

import java.util.Arrays;

import app.norrivia.com.norrivia.norrivia.activity.main.NotOnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.CustomerserviceActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.GuideActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MessageActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MoreActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 更多 — customer service, messages, guide, going off duty. */
public class MoreTest extends AppTest {

    /** Taps a row of the More screen and starts the screen it opens. */
    private <T extends Activity> T open(MoreActivity more, int row, Class<T> type) {
        more.findViewById(row).performClick();
        idle();
        Intent intent = shadowOf(more).getNextStartedActivity();
        // Fails at once if the row opens a different screen than expected, before that class is
        // started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    @Test
    public void customerServiceDialsANumber() {
        signedIn("13800000001", "123456", "1");
        CustomerserviceActivity service = open(start(MoreActivity.class), R.id.contactserve, CustomerserviceActivity.class);
        // The number list loads asynchronously; the hidden spinner marks its arrival, so the tap
        // opens the chooser instead of the no-number toast.
        await(() -> service.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        service.findViewById(R.id.callrela).performClick();
        idle();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView numbers = dialog.findViewById(R.id.listview);
        // The dialog's texts read in order: the title, each number as the server lists it, then
        // the cancel button.
        assertEquals(Arrays.asList("选择客服电话", "400-800-1234", "0571-88886666", "取消"), texts(dialog.getWindow().getDecorView()));

        // Position 1 is the second number, so the dial Intent must carry it and the chooser must
        // close after the pick.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customerServiceWithoutNumbersTells() {
        // With no sign-in and every request failing, the number list stays empty.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        CustomerserviceActivity service = start(CustomerserviceActivity.class);
        await(() -> service.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        service.findViewById(R.id.callrela).performClick();
        assertEquals("暂时没有客服哦！", ShadowToast.getTextOfLatestToast());
        // An empty list shows only the toast and never builds the chooser dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messagesListRatings() {
        signedIn("13800000001", "123456", "1");
        MessageActivity messages = open(start(MoreActivity.class), R.id.msg, MessageActivity.class);
        ListView list = messages.findViewById(R.id.listview);
        // Three ratings plus the single footer item give 4.
        await(() -> list.getAdapter().getCount() == 4);
        idle();
        // 李静's ratings, newest first; one page only (tip "no"), so the footer is hidden
        assertEquals(Arrays.asList("您的接待的客户对您进行了5分好评！", "您的接待的客户对您进行了2分好评！",
                "您的接待的客户对您进行了4分好评！"), texts(list));
        assertEquals(View.GONE, messages.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void messagesPageOnceAtATimeAndKeepTheirRows() throws Exception {
        // The 3 existing ratings plus 19 added give 22 on the server.
        for (int i = 0; i < 19; i++)   // 22 ratings: pages of 10, 10 and 2
            server.ratings.add(JsonParser.parseString("{order_id:'1007', score:'3', create_time:'0'}"));
        signedIn("13800000001", "123456", "1");
        MessageActivity messages = start(MessageActivity.class);
        ListView list = messages.findViewById(R.id.listview);
        View spinner = messages.findViewById(R.id.listview_foot_progress);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The helper leaves pages 1 and 2 loaded: 20 rows plus the footer.
        scrollTwiceToPage2(list);

        // a later page that fails, or comes back empty, keeps the rows in view
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Restoring the real host and trimming the server to 3 ratings makes page 3 come back
        // empty instead of failing.
        URLs.HOST_API = server.host() + "api.php?";
        while (server.ratings.size() > 3) server.ratings.remove(3);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.empty_view).getVisibility());
        // Neither the failed page nor the empty one removed rows: still 20 ratings plus the
        // footer.
        assertEquals(21, list.getAdapter().getCount());
    }

    @Test
    public void guideHtmlShown() {
        signedIn("13800000001", "123456", "1");
        GuideActivity guide = open(start(MoreActivity.class), R.id.guide, GuideActivity.class);
        WebView web = guide.findViewById(R.id.guidcontent);
        // The WebView shadow records loadDataWithBaseURL calls, so a recorded call marks that the
        // guide has been fetched.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page data must equal the guide HTML the server stores, with nothing added or
        // altered.
        assertEquals(server.data.get("guide").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void handoverOnlyTellsOffDutyOpensOffDutyHome() {
        signedIn("13800000002", "654321", "1");   // 王磊 is on duty
        MoreActivity more = start(MoreActivity.class);
        // The 离岗 row is shown while the stored duty state is on duty.
        assertEquals(View.VISIBLE, more.findViewById(R.id.relaLeave).getVisibility());

        more.findViewById(R.id.leavego).performClick();
        idle();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.jiao)).isChecked());   // 交班 is the default
        dialog.findViewById(R.id.ok).performClick();
        // With 交班 chosen, confirming only shows this toast and leaves the More screen open.
        assertEquals("目前还没有交班哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());

        // Drains the main looper between the two attempts so the second dialog is the one fetched
        // as latest.
        idle();
        more.findViewById(R.id.leavego).performClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the 下班 row checks its box, so confirming sends the off-duty request.
        dialog.findViewById(R.id.relaxia).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.xia)).isChecked());
        dialog.findViewById(R.id.ok).performClick();
        awaitToast("下班成功");
        // accounts.get(1) is the signed-in account, and its state becomes 0 both on the server and
        // in shared preferences.
        assertEquals("0", server.accounts.get(1).getAsJsonObject().get("state").getAsString());
        assertEquals("0", SpUtil.getSharePerference(more).getString("state", ""));
        assertEquals(NotOnlineMainActivity.class, nextStarted(more));
        assertTrue(more.isFinishing());
    }

    @Test
    public void alreadyOffDutyAlsoGoesHomeThenRowHidden() {
        signedIn("13800000001", "123456", "1");   // stored on duty, but the server has 李静 off duty
        MoreActivity more = start(MoreActivity.class);
        more.findViewById(R.id.leavego).performClick();
        idle();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.relaxia).performClick();
        dialog.findViewById(R.id.ok).performClick();
        // The server's already-off-duty answer takes the same path as a success: state 0 stored
        // locally and the off-duty home opened.
        awaitToast("已下班");
        assertEquals("0", SpUtil.getSharePerference(more).getString("state", ""));
        assertEquals(NotOnlineMainActivity.class, nextStarted(more));

        // off duty, the More screen has no 离岗 row
        MoreActivity again = start(MoreActivity.class);
        // A new More screen, started with state 0 now stored, hides the 离岗 row.
        assertEquals(View.GONE, again.findViewById(R.id.relaLeave).getVisibility());
    }
}
