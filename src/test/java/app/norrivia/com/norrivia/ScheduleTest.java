/*
 * Works the schedule screen and its month calendar under Robolectric against AppTest's server. The
 * tests read the day's plans in the list, the marks on calendar cells, and the month title. They
 * also page months with the arrows or a cell from another month, tap a day to reload the list, and
 * open a row whose target screen depends on the order's state. cell finds a day's view in the
 * 6-by-7 grid of the month shown, and mark reads that cell's background resource id.
 */
package app.norrivia.com.norrivia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import app.norrivia.com.norrivia.norrivia.activity.more.ScheduleActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.ExcortInfoActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.StartExcortActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 查看排程 with the KCalendar header. */
@Config(qualifiers = "h1600dp")
public class ScheduleTest extends AppTest {

    /** A finished order of 李静 on the 10th of next month at 10:00. */
    private Calendar planNextMonth() {
        // The day is set to the 10th before adding a month so that the add never clamps; from the
        // 31st, adding a month to January would give a day in February's last days instead.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        // The order's time is stored in Unix seconds, hence the division of the milliseconds by
        // 1000.
        server.orders.add(com.google.gson.JsonParser.parseString("{id:'9001', acc_id:'13800000001', state:'4', sex:'男', "
                + "user_truename:'钱多多', hospital:'省中医院', place:'康复科', create_time:'0', time:'" + day.getTimeInMillis() / 1000 + "'}"));
        return day;
    }

    @Test
    public void todayMarkedDaysAnotherDayAndMonths() {
        Calendar next = planNextMonth();
        Calendar today = Calendar.getInstance();
        signedIn("13800000001", "123456", "1");
        ScheduleActivity activity = start(ScheduleActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // Two plans show as 4 entries, because the list has two views besides its rows.
        await(() -> list.getAdapter().getCount() == 4);
        idle();
        // today's plans by time: 孙立军 at 8:00, 刘芳 at 14:00
        assertEquals(Arrays.asList("孙立军", new SimpleDateFormat("yyyy-MM-dd 08:00").format(today.getTime()), "省中医院", "心内科"), texts(list.getChildAt(1)));
        assertEquals("刘芳", texts(list.getChildAt(2)).get(0));
        assertEquals(month(today), text(activity, R.id.calendar_month));
        assertTrue(text(activity, R.id.textDate).startsWith(new SimpleDateFormat("M月d日").format(today.getTime())));
        assertEquals(R.drawable.ic_roundtext_bgfirst, mark(activity, today));   // a day with plans

        // Moving to the next month redraws the grid, so the cells read after this belong to that
        // month.
        activity.findViewById(R.id.calendar_next_month).performClick();
        assertEquals(month(next), text(activity, R.id.calendar_month));
        assertEquals(R.drawable.ic_roundtext_bgfirst, mark(activity, next));
        Calendar free = (Calendar) next.clone();
        free.add(Calendar.DAY_OF_MONTH, 1);
        // 0 means the cell's image has no drawable at all.
        assertEquals(0, mark(activity, free));   // a day without plans

        // Tapping a day loads that day's plans, which here is one row plus the two other views.
        cell(activity, next).performClick();
        await(() -> list.getAdapter().getCount() == 3 && texts(list).contains("钱多多"));
        assertTrue(text(activity, R.id.textDate).startsWith(new SimpleDateFormat("M月10日").format(next.getTime())));
        assertEquals(R.drawable.ic_roundtext_bgsecond, mark(activity, next));   // the chosen day
        idle();
        // Row 0 is not a plan, so position 1 is the first plan.
        list.performItemClick(list.getChildAt(1), 1, 0);   // finished (state 4): the visit screen
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartExcortActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("9001", visit.getStringExtra("infoId"));
        assertEquals("男", visit.getStringExtra("sex"));

        // Going back a month restores the today mark, so the marks are drawn again for each shown
        // month.
        activity.findViewById(R.id.calendar_last_month).performClick();
        assertEquals(month(today), text(activity, R.id.calendar_month));
        assertEquals(R.drawable.ic_roundtext_bgfirst, mark(activity, today));
    }

    @Test
    public void otherMonthDayPagesAndRowsOpenByState() {
        signedIn("13800000001", "123456", "1");
        Calendar today = Calendar.getInstance();
        ScheduleActivity activity = start(ScheduleActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 4);
        idle();

        // the grid's last day always belongs to the next month: tapping it pages, the list stays
        ViewGroup calendar = activity.findViewById(R.id.calendar);
        ((ViewGroup) calendar.getChildAt(5)).getChildAt(6).performClick();
        idle();
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(month(next), text(activity, R.id.calendar_month));
        // Paging the calendar this way leaves the list's plans unchanged.
        assertEquals(4, list.getAdapter().getCount());

        // 孙立军's visit is under way (state 3): its detail opens
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExcortInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1006", intent.getStringExtra("infoId"));
        assertEquals("3", intent.getStringExtra("state"));
    }

    @Test
    public void dayWithoutPlansShowsNoSchedule() {
        // A different account that has no plans today.
        signedIn("13800000003", "111111", "0");
        ScheduleActivity activity = start(ScheduleActivity.class);
        View none = activity.findViewById(R.id.textmsg);
        await(() -> none.getVisibility() == View.VISIBLE);
        // Without plans, only the two other views remain in the adapter.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        // Today's cell shows the today icon rather than the marks used for days with plans.
        assertEquals(R.mipmap.dangtian, mark(activity, Calendar.getInstance()));   // today, unmarked
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void plansPageOnceAtATimeFromPage1OfEachPick() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        // The 19 added here and the account's 2 existing plans for today make 21.
        for (int i = 0; i < 19; i++)   // 21 plans today: pages of 10, 10 and 1
            server.orders.add(com.google.gson.JsonParser.parseString("{id:'" + (9100 + i) + "', acc_id:'13800000001', state:'4', "
                    + "user_truename:'病人" + i + "', create_time:'0', time:'" + today.getTimeInMillis() / 1000 + "'}"));
        signedIn("13800000001", "123456", "1");
        ScheduleActivity activity = start(ScheduleActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        View spinner = activity.findViewById(R.id.listview_foot_progress);
        // The scroll listener is kept so that later steps can send an idle scroll state directly,
        // without moving the list.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scrollTwiceToPage2(list);

        // the day picked again starts over at page 1, so the next scroll asks for page 2
        cell(activity, today).performClick();
        await(() -> list.getAdapter().getCount() == 12);
        idle();
        // One idle event loads page 2: 20 rows plus 2 give 22.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(22, list.getAdapter().getCount());

        // page 3 comes back empty once those plans are gone: the rows stay
        while (server.orders.size() > 14) server.orders.remove(14);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(22, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textmsg).getVisibility());
    }

    private static String month(Calendar c) {
        // For example, March 2016 gives "2016年3月", since Calendar's month is zero-based.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The calendar cell of that day in the shown month's grid (Sunday first, from the Sunday on or before the 1st). */
    private static View cell(Activity activity, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // If the 1st falls on a Wednesday (DAY_OF_WEEK 4), the 10th is at 4 - 1 + 10 - 1 = 12,
        // which is row 1, column 5.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        ViewGroup calendar = activity.findViewById(R.id.calendar);
        return ((ViewGroup) calendar.getChildAt(index / 7)).getChildAt(index % 7);
    }

    /** The background resource the cell of that day shows. */
    private static int mark(Activity activity, Calendar day) {
        ImageView bg = cell(activity, day).findViewById(R.id.bg);
        // The resource id comes from the drawable's shadow; a cell without a drawable gives 0.
        return bg.getDrawable() == null ? 0 : shadowOf(bg.getDrawable()).getCreatedFromResId();
    }
}
