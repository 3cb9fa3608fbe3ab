/*
 * Works the service request screens under Robolectric against AppTest's server. The request list
 * in PleaseActivity toggles a tick per row, and its cancel and accept buttons send the ticked ids.
 * An accept finishes the screen and opens SelectedActivity with the accepted ids, and a row there
 * opens the plan form for a result. The other tests check paging by the server's tip, refusals and
 * unreachable calls, a reload after resume that drops ticks, and an accept whose reply arrives
 * after the screen is gone. open, tick, click and rowName share the activity and list fields, so
 * open or a test must set them first.
 */
package app.norrivia.com.norrivia;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.activity.please.PleaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.please.SelectedActivity;
import app.norrivia.com.norrivia.norrivia.fragment.make.CustomMakeFragment;
import app.norrivia.com.norrivia.norrivia.model.URLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service requests (PleaseActivity / PleaseFragment) cancelled or accepted, the accepted
 * ones shown in SelectedActivity, where each opens the plan form.
 */
public class RequestsTest extends AppTest {

    /**
     * Set by open or directly by a test before tick, click or rowName use them.
     */
    PleaseActivity activity;
    ListView list;

    @Before
    public void signIn() {
        signedIn("13800000001", "123456", "1");
    }

    /** Starts the request list and waits for its first page (a footer row besides the rows). */
    private void open(int rows) {
        activity = start(PleaseActivity.class);
        list = (ListView) activity.findViewById(R.id.listview);
        // The adapter count includes the footer, so two rows show as 3.
        await(() -> list.getAdapter().getCount() == rows + 1);
    }

    private void tick(int position) {
        // A click toggles the row's tick, so clicking the same row twice leaves it unticked.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String rowName(int position) {
        // getView with a null convertView builds a fresh row from the adapter, so positions that
        // are not laid out on screen can be read as well.
        return texts(list.getAdapter().getView(position, null, list)).get(0);
    }

    @Test
    public void tickedRowsAreCancelled() {
        open(2);
        assertEquals("王建国", rowName(0));
        // With nothing ticked, both buttons refuse at once with a toast and send no request.
        click(R.id.cancle);
        assertEquals("您没有选择哦！", ShadowToast.getTextOfLatestToast());
        click(R.id.itssure);
        assertEquals("请选择后受理！", ShadowToast.getTextOfLatestToast());

        tick(0);
        // Row 1 is clicked twice, so it ends unticked and only order 1001 is cancelled.
        tick(1);
        tick(1);
        click(R.id.cancle);
        awaitToast("已取消1个请求");
        // "-1" marks a cancelled request, and the untouched one keeps "0".
        assertEquals("-1", state("1001"));
        assertEquals("0", state("1002"));
        // One row plus the footer remains, and the surviving request moves up to position 0.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("陈秀英", rowName(0));
    }

    @Test
    public void tickedRowsAreAcceptedAndShown() {
        open(2);
        tick(0);
        tick(1);
        click(R.id.itssure);
        awaitToast("受理成功！");
        assertEquals("1", state("1001"));
        assertEquals("1", state("1002"));
        // After a successful accept the screen finishes and hands the accepted ids, in tick order,
        // to SelectedActivity.
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("1001", "1002"), next.getStringArrayListExtra("pleases"));
        SelectedActivity selected = start(SelectedActivity.class, next);
        ListView rows = (ListView) selected.findViewById(R.id.listview);
        // Two accepted rows give a count of 3, as on the request list.
        await(() -> rows.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("王建国", "67岁", "13900000011"),
                texts(rows.getAdapter().getView(0, null, rows)).subList(0, 3));
        assertEquals("陈秀英", texts(rows.getAdapter().getView(1, null, rows)).get(0));

        // an accepted request opens the plan form; its plan is sent and the request leaves the list
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(selected).getNextStartedActivityForResult();
        CustomMakeActivity make = start(CustomMakeActivity.class, request.intent);
        CustomMakeFragment plan = (CustomMakeFragment) make.getSupportFragmentManager().findFragmentById(R.id.custommake_fragment);
        Spinner hospital = make.findViewById(R.id.hospital);
        await(() -> hospital.getCount() == 3);
        // The request's time is shown as today's date with its hour, formatted as "yyyy-MM-dd
        // HH:mm".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:30",
                ((TextView) make.findViewById(R.id.pleasetime)).getText().toString());
        hospital.setSelection(1);
        ((Spinner) make.findViewById(R.id.gettype)).setSelection(1);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(make, R.id.kanTime, CustomMakeFragment.DATEPICKER_TAG,
                () -> plan.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        // 9:00 to 10:30 on tomorrow's date passes both of the fragment's checks, so the plan can
        // be sent.
        pick(make, R.id.brginTime, CustomMakeFragment.TIMEPICKER_TAG, () -> plan.onTimeSet(null, 9, 0));
        pick(make, R.id.endTime, CustomMakeFragment.TIMEPICKER_TAG, () -> plan.onTimeSet(null, 10, 30));
        make.findViewById(R.id.right_button).performClick();
        awaitToast("方案已提交");
        // State "2" marks an order whose plan has been sent.
        assertEquals("2", state("1001"));
        assertTrue(make.isFinishing());
        // Handing the form's result back removes that request, leaving one row and the extra view.
        shadowOf(selected).receiveResult(request.intent, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("陈秀英", texts(rows.getAdapter().getView(0, null, rows)).get(0));
    }

    @Test
    public void refusedAndFailedCallsLeaveTheRequests() {
        open(2);
        tick(0);
        // the order is gone from the server: it refuses the accept
        JsonElement gone = server.orders.remove(0);
        click(R.id.itssure);
        awaitToast("受理失败！");
        assertTrue(!activity.isFinishing());
        server.orders.add(gone);

        // Later calls go to a local port where they fail.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        click(R.id.cancle);
        // A failed cancel is reported in the footer's text rather than in a toast, so the test
        // waits on that view.
        TextView more = (TextView) shadowOf(list).getFooterViews().get(0).findViewById(R.id.listview_foot_more);
        await(() -> more.getText().toString().equals("取消失败"));
        // The failed call leaves the request's state unchanged.
        assertEquals("0", state("1001"));

        // a list that cannot load shows the empty view in place of the list and its buttons
        PleaseActivity again = start(PleaseActivity.class);
        await(() -> again.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.select).getVisibility());
    }

    @Test
    public void pagingFollowsHaveAndNo() {
        // 11 more requests: 13 in all, a first page of 10 with "have", then 3 with "no"
        for (int i = 0; i < 11; i++) {
            // Each copy gets its own id and create_time, so the server keeps them as separate
            // requests.
            JsonObject o = server.orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(2000 + i));
            o.addProperty("create_time", String.valueOf(1000 + i));
            server.orders.add(o);
        }
        open(10);
        // The first page's "have" tip keeps the footer visible with its load-more text.
        View footer = shadowOf(list).getFooterViews().get(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(texts(footer).contains("加载更多"));

        scrollToBottom(list);
        // 13 rows plus the footer give 14, and the "no" tip hides the footer.
        await(() -> list.getAdapter().getCount() == 14);
        assertEquals(View.GONE, footer.getVisibility());
        // Once the tip has said "no", scrolling again sends no request, so the count stays at 14.
        scrollToBottom(list);
        idle();
        assertEquals(14, list.getAdapter().getCount());
    }

    @Test
    public void pagesLoadOnceKeepRowsOnAnEmptyPageAndTicksGoWithAReload() throws Exception {
        moreRequests(23);
        // A controller is used so that the screen can be paused and resumed later.
        ActivityController<PleaseActivity> host = Robolectric.buildActivity(PleaseActivity.class).setup();
        activity = host.get();
        list = (ListView) activity.findViewById(R.id.listview);
        scrollTwiceToPage2(list);
        // page 3 comes back empty (5 requests were cancelled meanwhile): the 20 rows stay
        for (int i = 0; i < 5; i++) order(String.valueOf(4000 + i)).addProperty("state", "-1");
        scrollToBottom(list);
        View footer = shadowOf(list).getFooterViews().get(0);
        await(() -> footer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The 20 rows loaded before plus the footer give 21.
        assertEquals(21, list.getAdapter().getCount());
        // a tick goes with the rows when the screen comes back and reloads them
        tick(0);
        // The resume reloads the list, and the tick on row 0 is dropped with the old rows.
        host.pause().resume();
        click(R.id.cancle);
        assertEquals("您没有选择哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedPagesLoadOnceAndAgainAfterResume() throws Exception {
        // SelectedActivity reads the ids to show from the "pleases" extra; 25 ids give pages of
        // 10, 10 and 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedActivity.class)
                .putStringArrayListExtra("pleases", moreRequests(25));
        ActivityController<SelectedActivity> host = Robolectric.buildActivity(SelectedActivity.class, intent).setup();
        list = (ListView) host.get().findViewById(R.id.listview);
        scrollTwiceToPage2(list);
        // back on the screen page 1 is loaded again, and the next scroll brings page 2
        host.pause().resume();
        scrollTwiceToPage2(list);
    }

    @Test
    public void acceptAnsweredAfterLeaving() throws Exception {
        ActivityController<PleaseActivity> host = Robolectric.buildActivity(PleaseActivity.class).setup();
        activity = host.get();
        list = (ListView) activity.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 3);
        tick(0);
        click(R.id.itssure);
        // The screen is destroyed before the accept's reply can arrive.
        host.pause().stop().destroy();
        // The sleep gives the request time to reach the server, and idle runs any callback that
        // was posted for it.
        Thread.sleep(300);
        idle();
        // The accept still takes effect on the server even though the screen is gone.
        assertEquals("1", state("1001"));
    }

    /** n more new requests, ids from 4000: with the seed's two, pages of 10, 10 and 5 for 23. */
    private ArrayList<String> moreRequests(int n) {
        // Each copy is a deep copy of the first stored order with a new id from 4000; the returned
        // ids feed SelectedActivity's "pleases" extra.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject o = server.orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(4000 + i));
            server.orders.add(o);
            ids.add(String.valueOf(4000 + i));
        }
        return ids;
    }
}
