/*
 * Drives the escort visit flow through Robolectric screens against the inherited server object,
 * checking both what each screen shows and what the server ends up storing. Tests sign in, or use
 * openVisit to walk list → detail → visit screen, then tap views and wait with await or awaitToast
 * for answers that arrive asynchronously. Robolectric only records the intents an activity starts,
 * so each test reads the next intent from the shadow and starts that screen itself. The fields
 * list, info and visitScreen are filled along the way, and tapRow reads list, so the list screen
 * must be started before tapRow is called.
 */
package app.norrivia.com.norrivia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortListActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortTextActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.ExcortInfoActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.StartExcortActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.camera.MediaSelectActivity;
import app.norrivia.com.norrivia.norrivia.fragment.make.CustomMakeFragment;
import app.norrivia.com.norrivia.norrivia.fragment.peizhen.EscortTextFragment;
import app.norrivia.com.norrivia.norrivia.model.TextImageItem;
import app.norrivia.com.norrivia.norrivia.model.URLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visit: escorts list → detail (start, finish), the visit screen (records, save,
 * follow-up booking) and the text record. The screen is tall, so every record row is laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class VisitTest extends AppTest {

    /**
     * Every signedIn call in this class pairs this account with the same password and third
     * argument.
     */
    static final String ESCORT = "13800000001";

    /** The detail shown, the switch starts the visit and opens the visit screen, 完成 finishes it. */
    @Test
    public void escortStartedAndFinished() {
        signedIn(ESCORT, "123456", "1");
        // Stored in the field, not a local, because tapRow takes the started intent from
        // shadowOf(list).
        list = start(EscortListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // tapRow returns the intent the list started, so the detail screen is opened by hand with
        // it and the same intent is reused later as the request in receiveResult.
        Intent detail = tapRow(rows, "刘芳");
        assertEquals("1004", detail.getStringExtra("infoId"));
        info = start(ExcortInfoActivity.class, detail);
        View root = info.getWindow().getDecorView();
        // The detail text loads asynchronously, so containsAll on the next line would fail if it
        // ran before this wait.
        await(() -> texts(root).contains("市第一人民医院"));
        assertTrue(texts(root).containsAll(Arrays.asList("刘芳", "13900000014", "复查", "李主任",
                "门诊楼三楼内分泌科", "14:00-16:00", "空腹抽血", "滑动开始陪诊")));

        info.findViewById(R.id.beginswitch).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it; the wait covers the time until the server answers the start.
        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        // After a successful start the order's state reads "3", the same state detailStateBranches
        // gives the "going" detail.
        assertEquals("3", state("1004"));
        Intent visit = shadowOf(info).getNextStartedActivity();
        assertEquals(StartExcortActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("1004", visit.getStringExtra("infoId"));
        assertEquals("市第一人民医院", visit.getStringExtra("hospital"));
        assertEquals(View.GONE, info.findViewById(R.id.bottom_rela).getVisibility());
        // Started by hand because Robolectric does not launch intents; the visit screen must show
        // the patient and the hospital carried in the extras.
        Activity screen = start(StartExcortActivity.class, visit);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("刘芳", "市第一人民医院")));

        info.findViewById(R.id.over).performClick();
        awaitToast("完成！");
        assertEquals("4", state("1004"));
        assertTrue(info.isFinishing());
        // Result code 1 is what the list treats as "reload": handing it back on the next line
        // makes the finished row drop out.
        assertEquals(1, shadowOf(info).getResultCode());
        // receiveResult matches the result to the request by the intent that was started, which is
        // why the original detail intent is passed here.
        shadowOf(list).receiveResult(detail, 1, shadowOf(info).getResultIntent());
        await(() -> !texts(rows).contains("刘芳"));
        assertTrue(texts(rows).contains("孙立军"));
    }

    /** The detail's state branches: "2" starts only by the switch, else rows open the visit; the schedule hides both. */
    @Test
    public void detailStateBranches() {
        signedIn(ESCORT, "123456", "1");
        // State "2" is the planned case: tapping linearFirst must start nothing, which
        // getNextStartedActivity reports as null.
        Activity planned = start(ExcortInfoActivity.class, detailIntent("1005", "2", null));
        await(() -> texts(planned.getWindow().getDecorView()).contains("市妇幼保健院"));
        planned.findViewById(R.id.linearFirst).performClick();
        assertNull(shadowOf(planned).getNextStartedActivity());

        // With state "3" the start bar is hidden, viewbtn is shown and tapping rela opens the
        // visit screen with the order id and patient name as extras.
        Activity going = start(ExcortInfoActivity.class, detailIntent("1006", "3", null));
        await(() -> texts(going.getWindow().getDecorView()).contains("省中医院"));
        assertEquals(View.GONE, going.findViewById(R.id.bottom_rela).getVisibility());
        assertEquals(View.VISIBLE, going.findViewById(R.id.viewbtn).getVisibility());
        going.findViewById(R.id.rela).performClick();
        Intent visit = shadowOf(going).getNextStartedActivity();
        assertEquals("1006", visit.getStringExtra("infoId"));
        assertEquals("孙立军", visit.getStringExtra("userName"));

        // The third extra overrides the state: even with "3" both bottom_rela and viewbtn are
        // GONE, checked right after start without waiting.
        Activity fromSchedule = start(ExcortInfoActivity.class, detailIntent("1006", "3", "schedul"));
        assertEquals(View.GONE, fromSchedule.findViewById(R.id.bottom_rela).getVisibility());
        assertEquals(View.GONE, fromSchedule.findViewById(R.id.viewbtn).getVisibility());
    }

    /** Refusals: an unknown order (detail, start, finish) and a list that cannot be loaded. */
    @Test
    public void unknownOrderAndNetworkFailure() {
        signedIn(ESCORT, "123456", "1");
        // Order "9999" is one the server does not know, so detail, start and finish are each
        // refused with their own toast.
        Activity info = start(ExcortInfoActivity.class, detailIntent("9999", "2", null));
        // Before any toast getTextOfLatestToast can be null; String.valueOf turns it into "null",
        // so contains returns false instead of throwing while await polls.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("订单不存在"));
        info.findViewById(R.id.beginswitch).performClick();
        awaitToast("开始失败！");
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.over).performClick();
        awaitToast("完成失败！");
        // A refused finish must leave the detail open, unlike the successful finish in
        // escortStartedAndFinished.
        assertFalse(info.isFinishing());

        // Port 1 on the loopback address normally has no listener, so the list request fails and
        // the empty view replaces the list.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        Activity list = start(EscortListActivity.class);
        await(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.listview).getVisibility());
    }

    /** Records and receipts shown; diagnosis and condition saved, empty refused. */
    @Test
    public void visitScreenShownAndSaved() {
        Activity visit = openVisit();
        View root = visit.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("孙立军", "心悸、血压高", "高血压十年，规律服药",
                "挂号", "已在一楼挂号，心内科吴主任专家号。", "候诊", "候诊中，前面还有五位。")));
        // The seeded records carry exactly one image between them, so the gallery holds one child.
        assertEquals(1, ((ViewGroup) visit.findViewById(R.id.id_gallery_dan)).getChildCount());

        EditText diagnosis = visit.findViewById(R.id.seeInfo);
        // The diagnosis starts empty, so the first save tap has nothing to send and is refused
        // with a toast.
        assertEquals("", diagnosis.getText().toString());
        visit.findViewById(R.id.right_button).performClick();
        awaitToast("请填写诊断信息或基本病情！");
        diagnosis.setText("原发性高血压2级");
        ((EditText) visit.findViewById(R.id.illInfo)).setText("血压160/100，心悸");
        // Lets pending main-thread work run after the two setText calls, so the save below sees
        // both texts.
        idle();
        visit.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功！");
        // order reads the server's stored copy, so these checks prove both fields were sent, not
        // only typed.
        assertEquals("原发性高血压2级", order("1006").get("ill_info").getAsString());
        assertEquals("血压160/100，心悸", order("1006").get("base_info").getAsString());
        assertTrue(visit.isFinishing());
        // 101 is the result code this visit screen sets on a successful save.
        assertEquals(101, shadowOf(visit).getResultCode());
    }

    /** 预约 books a follow-up (a missing day refused), the order is finished and CLOSE closes the visit screens. */
    @Test
    public void followUpBookedClosesVisit() {
        Activity visit = openVisit();
        // The booking button starts the follow-up booking screen, whose intent is taken from the
        // shadow and started by hand.
        visit.findViewById(R.id.yuyue).performClick();
        Intent booking = shadowOf(visit).getNextStartedActivity();
        assertEquals(CustomMakeActivity.class.getName(), booking.getComponent().getClassName());
        FragmentActivity make = (FragmentActivity) start(CustomMakeActivity.class, booking);
        // The fragment is fetched so the date and time callbacks can be called directly instead of
        // driving real picker dialogs.
        CustomMakeFragment plan = (CustomMakeFragment) make.getSupportFragmentManager().findFragmentById(R.id.custommake_fragment);
        Spinner hospitals = make.findViewById(R.id.hospital);
        // Three hospital entries appear once the list arrives from the server; selecting before
        // that would have no items to select.
        await(() -> hospitals.getCount() == 3);
        assertTrue(texts(make.getWindow().getDecorView()).contains("孙立军"));

        // First save with no date picked: the confirmation is accepted, yet the booking is refused
        // and the screen stays open.
        make.findViewById(R.id.right_button).performClick();
        confirm("预约后会自动完成当前陪诊，是否继续？");
        awaitToast("请选择就诊日期");
        assertFalse(make.isFinishing());

        // Index 1 of the hospital and type spinners maps to the hospital and type asserted on the
        // stored order below.
        hospitals.setSelection(1);
        ((Spinner) make.findViewById(R.id.gettype)).setSelection(1);
        ((EditText) make.findViewById(R.id.expert)).setText("吴主任");
        ((EditText) make.findViewById(R.id.zhuyishixiang)).setText("复查心电图");
        Calendar day = Calendar.getInstance();
        // Seven days ahead keeps the visit date in the future; Calendar.MONTH is zero-based, the
        // same form onDateSet receives from a DatePicker.
        day.add(Calendar.DAY_OF_MONTH, 7);
        pick(make, R.id.kanTime, CustomMakeFragment.DATEPICKER_TAG,
                () -> plan.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        // Begin 9:00 and end 10:30 should come back as the stored time_dur "09:00-10:30", the
        // begin hour padded to two digits.
        pick(make, R.id.brginTime, CustomMakeFragment.TIMEPICKER_TAG, () -> plan.onTimeSet(null, 9, 0));
        pick(make, R.id.endTime, CustomMakeFragment.TIMEPICKER_TAG, () -> plan.onTimeSet(null, 10, 30));
        assertEquals("10:30", ((TextView) make.findViewById(R.id.endTime)).getText().toString());
        make.findViewById(R.id.right_button).performClick();
        confirm("预约后会自动完成当前陪诊，是否继续？");
        awaitToast("预约成功");

        // The booking is appended to server.orders, so the last entry is the new follow-up order
        // in state "2".
        JsonObject next = server.orders.get(server.orders.size() - 1).getAsJsonObject();
        assertEquals("孙立军", next.get("user_truename").getAsString());
        assertEquals("2", next.get("state").getAsString());
        assertEquals("省中医院", next.get("hospital").getAsString());
        assertEquals("复查", next.get("type").getAsString());
        assertEquals("09:00-10:30", next.get("time_dur").getAsString());
        // Booking also finishes the current order, moving 1006 to state "4".
        assertEquals("4", state("1006"));
        // Lets the close signal reach each screen, after which list, detail, visit and booking
        // screens are all finishing.
        idle();
        for (Activity a : new Activity[]{list, info, visit, make}) assertTrue(a.isFinishing());
    }

    /** The record types load, a picked image and the memo are uploaded, the record shows on the visit screen. */
    @Test
    public void textRecordUploadedAndShown() throws Exception {
        Activity visit = openVisit();
        // The time button opens a choice dialog; its text entry starts the record screen.
        visit.findViewById(R.id.nowtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        Intent intent = shadowOf(visit).getNextStartedActivity();
        // Pausing and stopping the visit screen, as if covered, lets the later restart and resume
        // reload its records.
        visitScreen.pause().stop();
        Activity text = start(EscortTextActivity.class, intent);
        Spinner types = text.findViewById(R.id.spinner);
        // Five record types load from the server; index 2 is the type later asserted on the stored
        // record.
        await(() -> types.getCount() == 5);
        types.setSelection(2);
        idle();

        // Both storage permissions are granted first, so the photo path does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        text.findViewById(R.id.add_photo_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picfile).performClick();
        Intent pick = shadowOf(text).getNextStartedActivity();
        Activity media = start(MediaSelectActivity.class, pick);
        Intent system = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // The content URI is registered with the shadow resolver so opening it yields the jpeg
        // bytes built by jpeg().
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(jpeg()));
        // Delivering the system picker's answer makes the media screen finish with its own result,
        // which is then passed on to the record screen.
        shadowOf(media).receiveResult(system, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(media.isFinishing());
        shadowOf(text).receiveResult(pick, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        // One picked image gives one thumbnail in the media strip.
        assertEquals(1, ((ViewGroup) text.findViewById(R.id.ll_media)).getChildCount());

        ((EditText) text.findViewById(R.id.mono)).setText("心电图已做，结果待取");
        text.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功");
        assertTrue(text.isFinishing());
        JsonObject record = server.records.get(server.records.size() - 1).getAsJsonObject();
        assertEquals("1006", record.get("order_id").getAsString());
        assertEquals("检查", record.get("type").getAsString());
        assertEquals("心电图已做，结果待取", record.get("memo").getAsString());
        assertEquals(1, record.getAsJsonArray("img").size());
        // The uploaded image is fetched back by its stored URL and decoded; width 64 matches the
        // 64×48 image jpeg() built.
        try (InputStream in = new URL(record.getAsJsonArray("img").get(0).getAsString()).openStream()) {
            assertEquals(64, ImageIO.read(in).getWidth());
        }

        // Back in front, the visit screen reloads and must list the new record with its type.
        visitScreen.restart().resume();
        View root = visit.getWindow().getDecorView();
        await(() -> texts(root).contains("心电图已做，结果待取"));
        assertTrue(texts(root).contains("检查"));
    }

    /** A record reopened from its title is replaced (an image deleted); an unknown order's record is refused. */
    @Test
    public void textRecordEditedAndRefused() {
        // Record index 1 is the one opened by its title below (itemId "2"); one image is added so
        // the edit screen has a thumbnail to delete.
        JsonObject record = server.records.get(1).getAsJsonObject();
        record.getAsJsonArray("img").add(server.host() + "files/seed1.png");
        Activity visit = openVisit();
        clickText(visit.findViewById(R.id.listview), "候诊");
        Intent intent = shadowOf(visit).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("itemId"));
        Activity text = start(EscortTextActivity.class, intent);
        Spinner types = text.findViewById(R.id.spinner);
        await(() -> types.getCount() == 5);
        assertEquals("候诊", types.getSelectedItem());
        ViewGroup strip = text.findViewById(R.id.ll_media);
        // Tapping a thumbnail asks for confirmation; after confirming the strip is empty and the
        // save sends no images.
        strip.getChildAt(0).performClick();
        confirm("确定删除么？");
        assertEquals(0, strip.getChildCount());
        ((EditText) text.findViewById(R.id.mono)).setText("已叫号，进诊室");
        text.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功");
        assertEquals("候诊", record.get("type").getAsString());
        assertEquals("已叫号，进诊室", record.get("memo").getAsString());
        assertEquals(0, record.getAsJsonArray("img").size());
        // The count stays at 3 because an edit replaces the record in place instead of appending
        // one.
        assertEquals(3, server.records.size());

        // An unknown order id makes the save fail with a toast while the screen stays open.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), EscortTextActivity.class)
                .putExtra("infoId", "9999").putExtra("type", "门诊");
        Activity refused = start(EscortTextActivity.class, unknown);
        refused.findViewById(R.id.right_button).performClick();
        awaitToast("订单不存在");
        assertFalse(refused.isFinishing());
    }

    /** The visit screen opened from the schedule is read-only; an unknown order is refused. */
    @Test
    public void visitScreenReadOnlyAndRefused() {
        signedIn(ESCORT, "123456", "1");
        // The "whitch" extra with value "sechdul" opens the visit screen read-only for the
        // finished order 1007.
        Intent done = new Intent(RuntimeEnvironment.getApplication(), StartExcortActivity.class)
                .putExtra("infoId", "1007").putExtra("whitch", "sechdul");
        Activity visit = start(StartExcortActivity.class, done);
        EditText diagnosis = visit.findViewById(R.id.seeInfo);
        // The diagnosis is filled from the server asynchronously, so its text is awaited before
        // checking that it is disabled.
        await(() -> diagnosis.getText().toString().equals("社区获得性肺炎"));
        assertFalse(diagnosis.isEnabled());
        // The save button and bottom bar become INVISIBLE, not GONE, so the layout keeps their
        // space.
        assertEquals(View.INVISIBLE, visit.findViewById(R.id.right_button).getVisibility());
        assertEquals(View.INVISIBLE, visit.findViewById(R.id.linearbottom).getVisibility());
        assertTrue(texts(visit.getWindow().getDecorView()).contains("按时服用抗生素，一周后复查。"));

        // With no "whitch" extra and an unknown id, the load fails and the visit screen shows its
        // failure toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), StartExcortActivity.class).putExtra("infoId", "9999");
        start(StartExcortActivity.class, unknown);
        awaitToast("获取信息失败！");
    }

    /** The escorts list asks one page per scroll end and from page 1 again after a reload; closed, it no longer hears CLOSE. */
    @Test
    public void escortListPagesInTurn() throws Exception {
        signedIn(ESCORT, "123456", "1");
        // 25 more visits under way: 28 in all, pages of 10, 10 and 8
        for (int i = 0; i < 25; i++) {
            // deepCopy gives each added order its own object, so setting its id leaves 1006
            // untouched; the ids run 3000 to 3024.
            JsonObject o = order("1006").deepCopy();
            o.addProperty("id", String.valueOf(3000 + i));
            server.orders.add(o);
        }
        // The controller is kept so the list can later be paused, resumed, stopped and destroyed.
        ActivityController<EscortListActivity> screen = Robolectric.buildActivity(EscortListActivity.class).setup();
        ListView rows = screen.get().findViewById(R.id.listview);
        View progress = screen.get().findViewById(R.id.listview_foot_progress);
        await(() -> rows.getAdapter().getCount() == 11);   // 10 rows and the footer

        // two scroll ends in one gesture ask for page 2 once
        scrollToBottom(rows);
        // The second scroll end comes before page 2 answers; if it asked again, a duplicate page
        // would bring the count past 21.
        scrollToBottom(rows);
        await(() -> progress.getVisibility() == View.GONE);
        // The pause gives any duplicate request time to arrive before the count is checked, so a
        // late extra page would still fail the test.
        Thread.sleep(300);
        idle();
        // 21 is 20 rows plus the footer: page 2 was added exactly once.
        assertEquals(21, rows.getAdapter().getCount());

        // back on the screen page 1 is reloaded, and the next scroll asks for page 2 again
        screen.pause().resume();
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(11, rows.getAdapter().getCount());
        scrollToBottom(rows);
        // The next scroll end asks for page 2 again, not page 3, so the page counter was reset by
        // the reload.
        await(() -> rows.getAdapter().getCount() == 21);

        // closed, the list no longer listens for CLOSE
        screen.pause().stop().destroy();
        // Nothing is asserted afterwards: the test passes as long as sending and idling raise
        // nothing once the receiver's screen is destroyed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CLOSE"));
        idle();
    }

    /** A record without media: its title opens it with no images, and a row recycled for it shows no thumbnails. */
    @Test
    public void recordWithoutMediaShownAndOpened() {
        // Record 1 loses its img field entirely, so the screens must cope with the missing key.
        server.records.get(1).getAsJsonObject().remove("img");
        Activity visit = openVisit();
        ListView list = visit.findViewById(R.id.listview);
        clickText(list, "候诊");
        Intent intent = shadowOf(visit).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("itemId"));
        // The mImgs extra is an empty list, not null; size() would throw on null.
        assertEquals(0, intent.getStringArrayListExtra("mImgs").size());

        // The list's adapter wraps the records with header or footer views, so it is unwrapped to
        // reach the TextImageItem rows.
        Adapter records = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = null;
        // getView gets the previous row as convertView: the image-less record is bound into the
        // same view that just showed images, so its hsrollview must turn GONE.
        for (String type : new String[]{"挂号", "候诊"}) {
            for (int i = 0; i < records.getCount(); i++)
                if (type.equals(((TextImageItem) records.getItem(i)).getType())) row = records.getView(i, row, list);
            assertEquals(type.equals("挂号") ? View.VISIBLE : View.GONE, row.findViewById(R.id.hsrollview).getVisibility());
        }
    }

    /** The text-record fragment: a picker answer without a selection adds nothing; 删除 takes the thumbnail and its dialog away. */
    @Test
    public void textFragmentPickAndDelete() {
        // A plain FragmentActivity hosts the fragment alone, with no escort screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EscortTextFragment fragment = new EscortTextFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once so the fragment's view exists before findViewById.
        host.getSupportFragmentManager().executePendingTransactions();
        ViewGroup strip = host.findViewById(R.id.ll_media);
        // A result with no "select_result" list must add no thumbnail.
        fragment.onActivityResult(17, Activity.RESULT_OK, new Intent());
        assertEquals(0, strip.getChildCount());

        // One path in "select_result" gives one thumbnail under the same request code.
        fragment.onActivityResult(17, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping 删除 must remove the thumbnail and dismiss the dialog.
        clickText(dialog.getWindow().getDecorView(), "删除");
        assertEquals(0, strip.getChildCount());
        assertFalse(dialog.isShowing());
    }

    /**
     * JUnit makes a new instance for each test, so these fields never carry screens from one test
     * into the next.
     */
    Activity list, info;
    /**
     * Kept as a controller so tests can pause, stop, restart and resume the visit screen.
     */
    ActivityController<StartExcortActivity> visitScreen;

    /** Escorts list → 孙立军's detail (state 3) → a row tap opens the visit screen, which is returned. */
    private Activity openVisit() {
        signedIn(ESCORT, "123456", "1");
        list = start(EscortListActivity.class);
        info = start(ExcortInfoActivity.class, tapRow(list.findViewById(R.id.listview), "孙立军"));
        await(() -> texts(info.getWindow().getDecorView()).contains("省中医院"));
        info.findViewById(R.id.rela).performClick();
        // Built with buildActivity rather than start so the controller is kept in visitScreen.
        visitScreen = Robolectric.buildActivity(StartExcortActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        View root = visitScreen.get().getWindow().getDecorView();
        // The last seeded record's text showing means the record list has loaded.
        await(() -> texts(root).contains("候诊中，前面还有五位。"));
        return visitScreen.get();
    }

    private Intent tapRow(ListView rows, String name) {
        await(() -> texts(rows).contains(name));
        // The child index is passed as the position, which matches only while the rows start at
        // position 0; the tall screen keeps every row laid out.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(name)) rows.performItemClick(rows.getChildAt(i), i, i);
        // Only the first started intent is returned, even if several rows contained the name and
        // were each clicked.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * A null schedul is still put as an extra, holding a null String.
     */
    private Intent detailIntent(String id, String state, String schedul) {
        return new Intent(RuntimeEnvironment.getApplication(), ExcortInfoActivity.class)
                .putExtra("infoId", id).putExtra("state", state).putExtra("schedul", schedul);
    }

    /** Checks the latest dialog's message and taps its 确定. */
    private void confirm(String message) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(root).contains(message));
        // Taps the dialog button labelled 确定 found by clickText, then idles so its effects run
        // before the caller continues.
        clickText(root, "确定");
        idle();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; performClick
     * returns false when no click listener is set, so the search then goes on to later views.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static byte[] jpeg() throws Exception {
        // 64×48 so the width read back from the uploaded copy can be checked against 64.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
