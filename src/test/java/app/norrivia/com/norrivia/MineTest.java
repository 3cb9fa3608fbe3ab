/*
 * Robolectric tests of the signed-in profile flow against the fake server reached through server:
 * the stats and order list screen, paging that list through its scroll listener, viewing and
 * editing the profile, the empty-name guard, offline loading and logging out. Each test signs in
 * with signedIn, giving phone, password and duty state. It then starts screens with start or a
 * kept ActivityController and waits with await for the asynchronous requests. Only after that does
 * it assert on views, toasts and the JSON the server stored. The paging tests reshape
 * server.orders before or between scrolls to control what the next page returns.
 */
package app.norrivia.com.norrivia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.MineActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.UserInfoActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.UserInfoEditActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 (stats, orders) → 个人资料 → 编辑资料, and 注销. */
@Config(qualifiers = "h2600dp")
public class MineTest extends AppTest {

    @Test
    public void statsOrdersProfileEditShown() {
        signedIn("13800000001", "123456", "0");
        MineActivity mine = start(MineActivity.class);
        ListView list = mine.findViewById(R.id.listview);
        // Waits for the first page of orders to arrive, seen as a customer name in some row,
        // before any field is read.
        await(() -> texts(list).contains("李静"));
        // 8 of 11 orders taken, 126 h online, 4 finished, 1 bad rating, mean score 3.7
        assertEquals("手机号：13800000001", text(mine, R.id.phonenum));
        // The response rate is orders taken over orders received: 8 of 11 gives 0.72727…, shown
        // rounded to two decimals as 72.73%.
        assertEquals("72.73%", text(mine, R.id.xiangying));
        assertEquals("126.0h", text(mine, R.id.time));
        assertEquals("8", text(mine, R.id.dancount));
        assertEquals("4", text(mine, R.id.peizhencount));
        assertEquals("1", text(mine, R.id.tousucount));
        assertEquals("3.7", text(mine, R.id.score));
        // the orders, newest first: 王建国's request of today, then 陈秀英's
        assertEquals("wangjianguo", texts(list.getChildAt(1)).get(0));
        assertEquals("chenxiuying", texts(list.getChildAt(2)).get(0));
        assertTrue(texts(list).contains("门诊楼三楼内分泌科"));

        mine.findViewById(R.id.userrela).performClick();
        // The Intent recorded by the tap is replayed into a controller that is kept, so the
        // profile screen can be stopped and restarted around the edit.
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        await(() -> "李静".equals(text(info.get(), R.id.userName)));
        assertEquals("女", text(info.get(), R.id.sex));
        assertEquals("1988-06-15", text(info.get(), R.id.birthday));

        info.get().findViewById(R.id.edit).performClick();
        Intent toEdit = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), toEdit.getComponent().getClassName());
        // Stopping the profile screen before the editor opens lets restart().resume() below drive
        // the same return path a user takes.
        info.pause().stop();
        UserInfoEditActivity edit = start(UserInfoEditActivity.class, toEdit);
        EditText nameField = edit.findViewById(R.id.name);
        assertEquals("李静", nameField.getText().toString());
        // The editor is prefilled from the Intent the profile screen built: the name field and the
        // sex radio button both reflect the loaded profile.
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.girl)).isChecked());

        nameField.setText("李静怡");
        ((EditText) edit.findViewById(R.id.birthday)).setText("1988-06-16");
        edit.findViewById(R.id.save).performClick();
        // Saving is asynchronous and the editor finishes only once the request completes, so
        // waiting on isFinishing puts the toast and server checks after the save.
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // accounts.get(0) is the stored record of the signed-in account, so this proves the new
        // name reached the server and not only the screen.
        assertEquals("李静怡", server.accounts.get(0).getAsJsonObject().get("name").getAsString());

        // Resuming the profile screen fetches the profile again, which is why the new name is
        // awaited rather than asserted at once.
        info.restart().resume();
        await(() -> "李静怡".equals(text(info.get(), R.id.userName)));
        assertEquals("1988-06-16", text(info.get(), R.id.birthday));
    }

    @Test
    public void ordersPageOnScrollUntilNo() {
        signedIn("13800000001", "123456", "0");
        MineActivity mine = start(MineActivity.class);
        ListView list = mine.findViewById(R.id.listview);
        TextView more = mine.findViewById(R.id.listview_foot_more);
        // The footer's root sits two levels above its label, and that root's visibility is what
        // changes when no more pages remain.
        View footer = (View) more.getParent().getParent();
        // Twelve adapter items are the header, the footer and a full first page of 10 orders.
        await(() -> list.getAdapter().getCount() == 12);
        assertEquals("加载更多", more.getText().toString());   // tip "have"
        assertFalse(texts(list).contains("linxiaohong"));

        // Invoking the list's own registered scroll listener with SCROLL_STATE_IDLE requests the
        // next page without a real scroll gesture.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 13);     // page 2 appended
        // The main looper is drained so work queued after the rows arrive has run before the
        // footer is checked.
        idle();
        assertTrue(texts(list).contains("linxiaohong"));     // the oldest order
        assertEquals(View.GONE, footer.getVisibility());     // tip "no"
    }

    @Test
    @Config(qualifiers = "h6000dp")
    public void ordersPageOnceAtATimeAndFooterComesBack() throws Exception {
        for (int i = 0; i < 10; i++)   // 21 orders: pages of 10, 10 and 1
            server.orders.add(com.google.gson.JsonParser.parseString("{id:'" + (9100 + i) + "', acc_id:'13800000001', state:'4', "
                    + "user_name:'u" + i + "', create_time:'0', time:'0'}"));
        signedIn("13800000001", "123456", "0");
        ActivityController<MineActivity> screen = Robolectric.buildActivity(MineActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.listview);
        View spinner = screen.get().findViewById(R.id.listview_foot_progress);
        View footer = (View) spinner.getParent().getParent();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The helper leaves pages 1 and 2 loaded: 20 orders plus header and footer, the 22 checked
        // below.
        scrollTwiceToPage2(list);

        // page 3 comes back empty once those orders are gone: the rows stay, the footer goes
        while (server.orders.size() > 14) server.orders.remove(14);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A hidden spinner marks that the page request has ended, whatever it returned.
        await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(22, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());

        // back on the screen, page 1 again says "have": the footer shows again
        screen.pause().resume();
        await(() -> list.getAdapter().getCount() == 12);
        idle();
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void editRefusesEmptyNameBeforeAnyRequest() {
        signedIn("13800000001", "123456", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class)
                .putExtra("name", "李静").putExtra("usersex", "女");
        UserInfoEditActivity edit = start(UserInfoEditActivity.class, intent);
        ((EditText) edit.findViewById(R.id.name)).setText("  ");
        edit.findViewById(R.id.save).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A hidden spinner and an enabled save button show the check ran before the editor entered
        // its loading state, and the unchanged server name shows no request was sent.
        assertEquals(View.GONE, edit.findViewById(R.id.loading_bar).getVisibility());
        assertTrue(edit.findViewById(R.id.save).isEnabled());
        assertEquals("李静", server.accounts.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void mineWithoutNetworkShowsEmptyImage() {
        signedIn("13800000001", "123456", "0");
        // HOST_API is pointed at loopback port 1, where every request is expected to fail to
        // connect.
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        MineActivity mine = start(MineActivity.class);
        View empty = mine.findViewById(R.id.imagenull);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // After the header and footer are subtracted, no order rows remain once the load has
        // failed.
        assertEquals(0, ((ListView) mine.findViewById(R.id.listview)).getAdapter().getCount() - 2);
    }

    @Test
    public void logoutReturnsToSignInAndForgetsAccount() {
        signedIn("13800000001", "123456", "0");
        UserInfoActivity info = start(UserInfoActivity.class);
        info.findViewById(R.id.logout).performClick();
        idle();
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确定注销当前用户么？"));
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, so the prompt is
        // found too; the filter below keeps only the button.
        dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        idle();
        assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears both stored credentials and the user held by the application object.
        assertNull(SpUtil.getSharePerference(info).getString("username", null));
        assertNull(SpUtil.getSharePerference(info).getString("password", null));
        assertNull(((AppContext) info.getApplication()).getUserInfo());
    }

    /**
     * Reads the current text of the TextView with this id; a view of another type makes the cast
     * throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
