/*
 * Shows the signed-in account's home screen: a list of today's plans under a header with the
 * account's name, avatar, rating, completed-order count and three waiting counters, plus a bottom
 * bar of shortcuts. loadSchedule posts the account id, login id and page number to the API. Its
 * callback fills the header, replaces or appends the list rows and sets the footer from the
 * server's tip. onResume, pull-to-refresh, the message dialog's button and scrolling to the footer
 * all call it. initView sets up push notifications, a broadcast receiver shows server messages in
 * a dialog, and submitMachineInfo reports the stored channel id from onCreate.
 */
package app.norrivia.com.norrivia.norrivia.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.make.MakeListActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MoreActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortListActivity;
import app.norrivia.com.norrivia.norrivia.activity.please.PleaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.MineActivity;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.TodayPlan;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.model.UserInfo;
import app.norrivia.com.norrivia.norrivia.push.MyReceiver;
import app.norrivia.com.norrivia.norrivia.push.UpdateUIListenner;
import app.norrivia.com.norrivia.utils.DateUtils;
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
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OnlineMainActivity extends BaseActivity {
    /**
     * This is the last page requested (stepped back when a later page fails). loadSchedule
     * overwrites it, so a pull-to-refresh (which requests page 1) restarts paging.
     */
    int page =1;
    @InjectView(R.id.main_bottom)
    RelativeLayout mMain_bottom;
    @InjectView(R.id.mian_bottom_image)
    ImageView mMain_bottom_image;
    @InjectView(R.id.listview)
    ListView mUserListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Holds only the list from the latest successful response, not the accumulated rows, which
     * live in mTodayAdapter. The scroll listener tests its size to decide whether paging can
     * continue.
     */
    List<TodayPlan> todayPlan = new ArrayList<TodayPlan>();
    ImageOptions imageOptions = null;
    QuickAdapter<TodayPlan> mTodayAdapter;
    //listview尾部
    View mFooterView;
    TextView mFooterMore;
    ImageView mEmptyView;
    /**
     * Its visibility doubles as the in-flight flag: loadSchedule shows it, onFinished hides it,
     * and the scroll listener refuses to page while it is visible.
     */
    ProgressBar mFooterProgress;
    SharedPreferences sp;
    View mHeaderView;
    TextView mWaitFangan;
    TextView mWaitKehu;
    TextView mWaitQingqiu;
    TextView mStatus;
    RatingBar mRatingbar;
    ImageView mUserHead;
    TextView mUserName;
    RelativeLayout mWaitqingqiuLiner;
    RelativeLayout mWaitkehuLiner;
    RelativeLayout mWaitfanganLiner;
    MyReceiver myReceiver;
    /**
     * 判断有无数据，因为无数据然后下拉刷新 下拉刷新一直发请求已经没有多大意义
     * 所以这里需要判断是否有数据
     **/
    String tip;
    /**
     * The message dialog currently on screen, kept so showdialog can dismiss it before opening
     * another; a second broadcast replaces the first dialog rather than stacking on it.
     */
    Dialog dialog = null;
    String msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        ButterKnife.inject(this);
        mSwipeRefresh.setColorSchemeResources(R.color.color_main,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        sp = SpUtil.getSharePerference(this);
        // The state value "2" is written here and again after every successful load, and onResume
        // copies it into the shared user info.
        SpUtil.setStringSharedPerference(sp,"state","2");
        // This is an optional comma-separated message passed in by the launcher. If present with
        // at least three fields, initView shows its third field in a dialog.
        msg = getIntent().getStringExtra("msg");
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gengxin");
        // Registered here and unregistered in onDestroy, so broadcasts with action "gengxin" reach
        // this screen for its whole created lifetime, including while it is paused behind other
        // screens.
        registerReceiver(myReceiver, intentFilter);
        myReceiver.SetOnUpdateUIListenner(new UpdateUIListenner() {
            @Override
            public void UpdateUI(String message) {
                // showdialog reads element 2, so a message with fewer than three fields (split
                // drops trailing empty strings, so "a,b," yields two) shows no dialog.
                String[] msg = message.split(",");
                if (msg.length > 2) showdialog(msg);
            }
        });
        // initView must run before the first onResume, because loadSchedule touches the footer and
        // header views it creates. Android calls onResume after onCreate, which also makes
        // onResume, not onCreate, the place of the first list load.
        initView();
        submitMachineInfo();
    }
    //每次进入首页 防止个人资料修改不了刷新；
    @Override
    public void onResume() {
        super.onResume();
            // Copies the stored username, login id and state into the shared user info, skipping
            // any that are empty. It then reloads page 1, which resets paging each time the screen
            // returns to the front.
            if (sp.getString("username", "") != null && !sp.getString("username", "").equals("")) {
                appContext.getUserInfo().setName(sp.getString("username", ""));
            }
            if (sp.getString("acc_login_id", "") != null && !sp.getString("acc_login_id", "").equals("")) {
                appContext.getUserInfo().setAcc_login_id(sp.getString("acc_login_id", ""));
            }
            if (sp.getString("state","")!=null && !sp.getString("state","").equals("")) {
                appContext.getUserInfo().setState(sp.getString("state", ""));
            }
                loadSchedule(1);
        }

    /**
     * Each bottom-bar handler only opens another screen. The header tiles in initView open the
     * same three screens as startQingQiu, startDingZhi and startPeiZhen.
     */
    @OnClick(R.id.left_button)
    void user() {
        UIHelper.startActivity(this, MineActivity.class);
    }

    @OnClick(R.id.right_button)
    void more() {
        UIHelper.startActivity(this, MoreActivity.class);
    }

    @OnClick(R.id.qingqiu)
    void startQingQiu() {
        UIHelper.startActivity(this, PleaseActivity.class);
    }

    @OnClick(R.id.dingzhi)
    void startDingZhi() {
        UIHelper.startActivity(this, MakeListActivity.class);
    }

    @OnClick(R.id.peizhen)
    void startPeiZhen() {
        UIHelper.startActivity(this, EscortListActivity.class);
    }

    private void initView() {
        if(msg!=null) {
            String[] message = msg.split(",");
            if (message.length > 2) showdialog(message);
        }



        // The custom notification layout and its icon, title and text views are looked up by
        // resource name in this package through getIdentifier, which returns 0 for a name that
        // does not exist.
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // 初始化推送服务
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        // 设置自定义的通知样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout",
                        pkgName), resource.getIdentifier(
                "notification_icon", "id", pkgName),
                resource.getIdentifier(
                        "notification_title", "id", pkgName),
                resource.getIdentifier(
                        "notification_text", "id", pkgName));
        // Notifications built from this style dismiss themselves when tapped, vibrate and play no
        // sound. PushManager.setNotificationBuilder registers the style under builder id 1.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource
                .getIdentifier("simple_notification_icon",
                        "drawable",
                        pkgName));
        cBuilder.setNotificationSound(null);
        PushManager.setNotificationBuilder(this, 1, cBuilder);


        // The avatar shows ic_test_head while loading and also when the download fails.
        imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
        mTodayAdapter = new QuickAdapter<TodayPlan>(this, R.layout.listitem_todayplan) {
            @Override
            protected void convert(BaseAdapterHelper helper, TodayPlan item) {
                // Each row shows the plan's start and end times joined by "-" and its hospital.
                helper.setText(R.id.plantime, DateUtils.timeT(item.getAcc_start_time()) + "-" + DateUtils.timeT(item.getAcc_end_time())).setText(R.id.planhospital, item.getHospital());
            }
        };
        // The header is inflated without a parent and handed to the ListView, so it scrolls with
        // the rows instead of staying fixed.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.main_onlinetop, null);
        mWaitFangan = (TextView) mHeaderView.findViewById(R.id.waitfangan);
        mWaitKehu = (TextView) mHeaderView.findViewById(R.id.waitkehu);
        mWaitQingqiu = (TextView) mHeaderView.findViewById(R.id.waitqingqiu);
        mStatus = (TextView) mHeaderView.findViewById(R.id.status);
        mRatingbar = (RatingBar) mHeaderView.findViewById(R.id.ratingbarId);
        mUserHead = (ImageView) mHeaderView.findViewById(R.id.user_head);
        mUserName = (TextView) mHeaderView.findViewById(R.id.username);
        mWaitqingqiuLiner = (RelativeLayout) mHeaderView.findViewById(R.id.waitqingqiuliner);
        mWaitkehuLiner = (RelativeLayout) mHeaderView.findViewById(R.id.waitkehulinear);
        mWaitfanganLiner = (RelativeLayout) mHeaderView.findViewById(R.id.waitfanganliner);
        mWaitfanganLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivity(OnlineMainActivity.this, MakeListActivity.class);
            }
        });
        mWaitkehuLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivity(OnlineMainActivity.this, EscortListActivity.class);
            }
        });
        mWaitqingqiuLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivity(OnlineMainActivity.this, PleaseActivity.class);
            }
        });
        mFooterView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
        mEmptyView = (ImageView) mFooterView.findViewById(R.id.imagenull);
        // Header and footer are added before setAdapter because older ListView versions reject
        // addHeaderView and addFooterView once an adapter is set. The footer therefore always sits
        // after the last row, which the scroll listener relies on.
        mUserListView.addHeaderView(mHeaderView);
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mTodayAdapter);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mFooterView) {
                    return;
                }
                if (view == mHeaderView) {
                    return;
                }
            }
        });
        // Pull-to-refresh always requests page 1, which replaces the rows; onFinished stops the
        // spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSchedule(1);
            }
        });
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //OnScrollListener.SCROLL_STATE_IDLE是当屏幕停止滚动时，
                //SCROLL_STATE_TOUCH_SCROLL是当用户用手指滚动，
                //SCROLL_STATE_FLING是当用户不让在看屏幕上内容的时候，相当于抛出去一样。
                switch (scrollState) {
                    //当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mMain_bottom.setVisibility(View.VISIBLE);
                        mMain_bottom_image.setVisibility(View.VISIBLE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mMain_bottom.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mMain_bottom.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Paging fires only when the footer is the last visible row and no load is under
                // way. For example, after page 2 arrives with tip "have", reaching the footer
                // requests page 3. Any other tip hides "load more".
                if(todayPlan!=null&&todayPlan.size()!=0) {
                    // todayPlan holds only the latest page. If a later page, say page 3, returns
                    // no rows, this branch is skipped until a refresh brings rows again.
                    if (tip.equals("no") || mFooterProgress.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    try {
                        if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                            if (tip != null) {
                                if (tip.equals("have")) {
                                    page++;
                                    loadSchedule(page);
                                } else {
                                    mFooterMore.setVisibility(View.GONE);
                                }
                            } else {
                                mFooterMore.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The page argument is final because the callbacks below read it. They act on the page this
     * call requested, while the field may have moved on by the time the response arrives.
     */
    private void loadSchedule(final int page) {
        // 记录当前页，刷新时从第一页重新开始
        this.page = page;
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        // acc_id is sent from the stored username, and acc_login_id from the value saved by the
        // last successful load, together with the page number.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverlogin");
        params.addBodyParameter("a", "onindex");
        params.addBodyParameter("acc_id", sp.getString("username",""));
        params.addBodyParameter("acc_login_id",sp.getString("acc_login_id",""));
        params.addBodyParameter("page",String.valueOf(page));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    // The reply is read as an object with a top-level tip and an info object
                    // holding member_info, today_plan, acc_login_id and the counters. The code
                    // treats tip "have" as more pages being available.
                    tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                    UserInfo user = GsonUtils.fromJson(info.get("member_info").toString(), UserInfo.class);
                    todayPlan = GsonUtils.fromJson(info.get("today_plan").toString(), new TypeToken<List<TodayPlan>>() {
                    }.getType());
                    String acc_login_id = GsonUtils.getJsonValue(info.toString(), "acc_login_id").toString();
                    // The returned acc_login_id is saved to preferences and to the shared user
                    // info, so the next request and other screens send the latest value.
                    SpUtil.setStringSharedPerference(sp, "acc_login_id", acc_login_id);
                    SpUtil.setStringSharedPerference(sp,"state","2");
                    appContext.getUserInfo().setAcc_login_id(acc_login_id);
                    String over_orders = GsonUtils.getJsonValue(info.toString(), "over_orders").toString();
                    String evaluation = GsonUtils.getJsonValue(info.toString(), "evaluation").toString();
                    String wait_sum = GsonUtils.getJsonValue(info.toString(), "wait_sum").toString();
                    String make_sum = GsonUtils.getJsonValue(info.toString(), "make_sum").toString();
                    String go_sum = GsonUtils.getJsonValue(info.toString(), "go_sum").toString();
                    mStatus.setText("完成：" + over_orders + "单");
                    // Counters above 99 show "…": wait_sum "150" shows "…", "99" shows "99" and
                    // "7" shows "7".
                    if (Integer.parseInt(wait_sum) > 99) {
                        mWaitQingqiu.setText("…");
                    } else {
                        mWaitQingqiu.setText(wait_sum);
                    }
                    if (Integer.parseInt(go_sum) > 99) {
                        mWaitKehu.setText("…");
                    } else {
                        mWaitKehu.setText(go_sum);
                    }
                    if (Integer.parseInt(make_sum) > 99) {
                        mWaitFangan.setText("…");
                    } else {
                        mWaitFangan.setText(make_sum);
                    }
                    // The evaluation string is parsed as a float, so "4.5" sets the rating bar to
                    // 4.5.
                    mRatingbar.setRating(Float.parseFloat(evaluation));
                    // The avatar is reloaded only when member_info has a non-empty head URL;
                    // otherwise the previous image stays.
                    if (user.getHead() != null && !user.getHead().equals("")) {
                        x.image().bind(mUserHead, user.getHead(), imageOptions);
                    }
                    mUserName.setText(user.getName());
                    // Page 1 with rows replaces the list, and a later page appends even when it is
                    // empty. The footer then shows "加载更多" for tip "have" and hides for any other
                    // tip. For example, page 1 with three rows and tip "no" shows those three rows
                    // and no footer text.
                    if (todayPlan != null && (todayPlan.size() != 0 || page > 1)) {
                        if (page > 1) {
                            mTodayAdapter.addAll(todayPlan);
                        } else {
                            mTodayAdapter.replaceAll(todayPlan);
                        }
                        if (tip != null) {
                            if (tip.equals("have")) {
                                mFooterMore.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                                mFooterMore.setText("加载更多");
                            } else {
                                mFooterMore.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // An empty first page or a missing list clears the list, hides "load
                        // more" and shows the empty image; an empty later page keeps the rows.
                        mTodayAdapter.clear();
                        mFooterMore.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JsonParseException e) {
                    // Only JSON parsing errors are shown as a toast. The footer spinner is still
                    // cleared by the onFinished call that follows.
                    AppException.json(e).makeToast(OnlineMainActivity.this);
                }
                // onFinished is called directly on each path here, and the framework calls it
                // again afterwards. Both runs only stop the refresh spinner and hide the footer
                // progress, so the second run changes nothing.
                onFinished();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the footer switches to the empty image even if earlier pages are
                // still listed. A failed later page is requested again on the next scroll.
                if (page > 1) {
                    // page here is the requested page parameter, not the field. A failed page 3
                    // sets the field back to 2, and the next footer scroll increments it to 3
                    // again.
                    OnlineMainActivity.this.page = page - 1;
                }
                mFooterMore.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request gets the same footer handling as a failure: "load more" is
                // hidden and the empty image is shown.
                mFooterMore.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onFinished() {
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Posts the account id and the push channel id stored under "channalId", tagged as Android, to
     * the server. The response is parsed into a Result but does not change the screen.
     */
    private void submitMachineInfo() {
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Index");
        params.addBodyParameter("a", "machineinfo_acc");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("machine_id", sp.getString("channalId", ""));
        params.addBodyParameter("machine_type", "Android");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result resul = GsonUtils.fromJson(result, Result.class);
                if (!resul.YES()) {
                } else {
                }
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                }
                onFinished();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Replaces any open dialog with a new one showing msg[2]; both callers check that msg has more
     * than two elements.
     */
    private void showdialog(final String[] msg){
        if (dialog != null){
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.msg_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        // A ColorDrawable created without a color is transparent, so only the custom layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mydialogstyle);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The custom view is set after show() because AlertDialog builds its own content while
        // showing and would replace a view set earlier.
        window.setContentView(view);
        TextView sure= (TextView) view.findViewById(R.id.sure);
        TextView  content = (TextView) view.findViewById(R.id.content);
        content.setText(msg[2]);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming the message also reloads page 1 and replaces the list.
                loadSchedule(1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs the registerReceiver in onCreate; without it the destroyed activity would leak the
        // registered receiver.
        unregisterReceiver(myReceiver);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back does not simply finish this screen; the exit is left to
        // UIHelper.appExit.
        UIHelper.appExit(this);
    }

}
