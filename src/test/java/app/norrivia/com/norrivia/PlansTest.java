/*
 * Drives the plan form end to end under Robolectric against the test server that AppTest provides.
 * The first test picks a row on the plan list, opens CustomMakeActivity with the intent the list
 * built, and works the spinners and the date and time pickers through their refusals. It then
 * submits the plan and checks the stored order, the result handed back, and the list closing. The
 * other tests check that the list pages again from page 1 after a resume, and how the form and the
 * list behave when the server refuses or cannot be reached. The click, text, pickDay and pickTime
 * helpers all act on the shared make and fragment fields, so a test must set both first.
 */
package app.norrivia.com.norrivia;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.activity.make.MakeListActivity;
import app.norrivia.com.norrivia.norrivia.fragment.make.CustomMakeFragment;
import app.norrivia.com.norrivia.norrivia.model.URLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plans (MakeListActivity → CustomMakeActivity): the accepted order's plan is set and sent.
 */
public class PlansTest extends AppTest {

    /**
     * Set inside the first test after the form starts; the helpers below read these fields and
     * have no other source.
     */
    CustomMakeActivity make;
    CustomMakeFragment fragment;

    @Before
    public void signIn() {
        // Every test starts signed in with the same stored account, so no test shows the sign-in
        // screen.
        signedIn("13800000001", "123456", "1");
    }

    private void click(int id) {
        make.findViewById(id).performClick();
        // Idling lets work that the click posted run before the caller asserts on toasts or texts.
        idle();
    }

    private String text(int id) {
        return ((TextView) make.findViewById(id)).getText().toString();
    }

    /** Answers the date picker as the picker does: the callback, then it closes. */
    private void pickDay(Calendar day) {
        // The callback gets Calendar's zero-based month unchanged, which matches the month that
        // DatePickerDialog passes to onDateSet.
        pick(make, R.id.kanTime, CustomMakeFragment.DATEPICKER_TAG,
                () -> fragment.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
    }

    private void pickTime(int field, int hour, int minute) {
        pick(make, field, CustomMakeFragment.TIMEPICKER_TAG, () -> fragment.onTimeSet(null, hour, minute));
    }

    @Test
    public void planIsSentAndLeavesTheList() throws Exception {
        MakeListActivity list = start(MakeListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The rows arrive from the server asynchronously, so the test waits for both before
        // reading row 0.
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("张伟", texts(rows.getChildAt(0)).get(0));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The row opens the form for a result, so this captured intent is kept and handed back to
        // the list at the end.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CustomMakeActivity.class.getName(), request.intent.getComponent().getClassName());

        make = start(CustomMakeActivity.class, request.intent);
        // The fragment that owns the pickers' callbacks is looked up in the started activity's
        // support fragment manager.
        fragment = (CustomMakeFragment) make.getSupportFragmentManager().findFragmentById(R.id.custommake_fragment);
        Spinner hospital = (Spinner) make.findViewById(R.id.hospital);
        Spinner type = (Spinner) make.findViewById(R.id.gettype);
        // Both spinners are filled by separate loads, so the test waits for the two counts
        // together before selecting.
        await(() -> hospital.getCount() == 3 && type.getCount() == 4);
        assertEquals("张伟", text(R.id.username));
        assertEquals("13900000013", text(R.id.tellphone));
        // Index 1 of each spinner is what the sent order later shows as its hospital and type.
        hospital.setSelection(1);
        type.setSelection(1);
        idle();

        // an end time needs a begin time first
        click(R.id.endTime);
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        // with no day picked, a begin already past today is refused and not kept
        pickTime(R.id.brginTime, 0, 0);
        assertEquals("不能小于当前时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.brginTime));
        click(R.id.endTime);
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        // the day, begin and end are picked as the pickers report them
        Calendar day = Calendar.getInstance();
        // One day back is yesterday, so the fragment refuses it and leaves the field empty.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(day);
        assertEquals("不能早于当前日期哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.kanTime));
        // Yesterday plus two days is tomorrow: starting from 5 March, 4 March becomes 6 March.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDay(day);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(tomorrow, text(R.id.kanTime));
        pickTime(R.id.brginTime, 9, 5);
        assertEquals("09:05", text(R.id.brginTime));
        // 8:30 falls before the 9:05 begin, so the end is refused and stays empty.
        pickTime(R.id.endTime, 8, 30);
        assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.endTime));
        pickTime(R.id.endTime, 11, 30);
        assertEquals("11:30", text(R.id.endTime));
        // a refused end keeps 11:30, shown and sent
        pickTime(R.id.endTime, 8, 45);
        assertEquals("11:30", text(R.id.endTime));

        ((TextView) make.findViewById(R.id.expert)).setText("李主任");
        ((TextView) make.findViewById(R.id.zhuyishixiang)).setText("空腹");
        // The title bar's right button submits the plan to the server.
        click(R.id.right_button);
        awaitToast("方案已提交");
        assertTrue(make.isFinishing());
        JsonObject o = order("1003");
        assertEquals("2", o.get("state").getAsString());
        assertEquals("省中医院", o.get("hospital").getAsString());
        assertEquals("复查", o.get("type").getAsString());
        assertEquals("李主任", o.get("expert").getAsString());
        assertEquals("空腹", o.get("note").getAsString());
        // Times are sent as Unix seconds; the 09:05 to 11:30 span is 145 minutes, which is 8700
        // seconds.
        long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tomorrow + " 09:05").getTime() / 1000;
        assertEquals(String.valueOf(begin), o.get("acc_start_time").getAsString());
        assertEquals(String.valueOf(begin + 145 * 60), o.get("acc_end_time").getAsString());

        // back on the list the order is gone, and with it the last row the list closes
        assertEquals(2, shadowOf(make).getResultCode());
        assertEquals("1003", shadowOf(make).getResultIntent().getStringExtra("order_id"));
        shadowOf(list).receiveResult(request.intent, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        await(list::isFinishing);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void planListPagesOnceAndAgainAfterResume() throws Exception {
        // 24 more orders without a plan: 25, pages of 10, 10 and 5
        for (int i = 0; i < 24; i++) {
            // The copy is deep, so setting a new id leaves order 1003 unchanged; ids run from 4000
            // to 4023.
            JsonObject o = order("1003").deepCopy();
            o.addProperty("id", String.valueOf(4000 + i));
            server.orders.add(o);
        }
        // Built through a controller rather than start so that the screen can later be paused and
        // resumed.
        ActivityController<MakeListActivity> host = Robolectric.buildActivity(MakeListActivity.class).setup();
        ListView rows = (ListView) host.get().findViewById(R.id.listview);
        scrollTwiceToPage2(rows);
        // back on the screen page 1 is loaded again, and the next scroll brings page 2
        host.pause().resume();
        scrollTwiceToPage2(rows);
    }

    @Test
    public void refusedPlanAndFailedLoads() {
        // The form's intent is built by hand with only the order id and the bespoke flag.
        Intent intent = new Intent().putExtra("order_id", "1003").putExtra("bespoke", "0");
        make = start(CustomMakeActivity.class, intent);
        Spinner hospital = (Spinner) make.findViewById(R.id.hospital);
        await(() -> hospital.getCount() == 3);
        idle();
        // no day picked: the server refuses and the screen stays
        click(R.id.right_button);
        awaitToast("请选择就诊日期");
        assertTrue(!make.isFinishing());
        assertEquals("1", order("1003").get("state").getAsString());

        // From here on, every request goes to a local port where the calls fail.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        make = start(CustomMakeActivity.class, intent);
        await(() -> make.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        // With the load failed, the hospital spinner has no entries once the progress bar is gone.
        assertEquals(0, ((Spinner) make.findViewById(R.id.hospital)).getCount());

        MakeListActivity list = start(MakeListActivity.class);
        await(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.listview).getVisibility());
    }
}
