/*
 * Shows a nurse's home screen: a header with profile, rating and three pending counts, a paged
 * list of today's plans, and a bottom bar hidden while the list scrolls. onActivityCreated writes
 * a state flag to preferences, registers a receiver for "gengxin" broadcasts whose comma-separated
 * text is shown in a dialog, then initView builds the header, footer, adapter and listeners.
 * onResume and pull-to-refresh load page 1; scrolling the footer into view loads the next page
 * while the server's tip is "have". The fields page, tip and todayPlan are shared between the
 * scroll listener and the loadSchedule callback.
 */
package app.norrivia.com.norrivia.norrivia.fragment.mian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.make.MakeListActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MoreActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortListActivity;
import app.norrivia.com.norrivia.norrivia.activity.please.PleaseActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.MineActivity;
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
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @说明: 在线护士主界面
 **/
public class OnlineMainFragment extends BaseFragment {

    //用户列表
    @InjectView(R.id.listview)           ListView            mUserListView;
    @InjectView(R.id.swipe_refresh)      SwipeRefreshLayout  mSwipeRefresh;

    @InjectView(R.id.main_bottom)        RelativeLayout       mMain_bottom;
    @InjectView(R.id.mian_bottom_image)  ImageView            mMain_bottom_image;
    @InjectView(R.id.empty_view)         RelativeLayout       mEmptyView;

    /**
     * Header and footer views are found by hand in initView, not injected, so the injector's reset
     * leaves them set.
     */
    View                            mHeaderView;
    RatingBar                       mRatingbar;
    TextView                        mStatus;
    ImageView                       mUserHead;
    TextView                        mUserName;
    RelativeLayout                  mWaitqingqiuLiner,mWaitkehuLiner,mWaitfanganLiner;

    TextView                        mWaitQingqiu,mWaitKehu,mWaitFangan;

    View                            mFooterView;
    TextView                        mFooterMore;
    ProgressBar                     mFooterProgress;

    QuickAdapter<TodayPlan>         mTodayAdapter;

    /**
     * Current page number: reset to 1 on resume and refresh, incremented by the scroll listener
     * before each next-page load.
     */
    int page = 1;
    /**
     * Flag from the last response; "have" means the server has more pages and keeps paging
     * enabled.
     */
    String tip;
    /**
     * Holds only the rows of the latest response, not the whole list; the scroll listener reads
     * its size to decide whether paging continues.
     */
    List<TodayPlan> todayPlan = new ArrayList<TodayPlan>();
    ImageOptions imageOptions = null;
    SharedPreferences sp;
    /**
     * The message dialog currently shown, kept so a new message dismisses the old one first.
     */
    Dialog dialog=null;
    MyReceiver myReceiver;
    /**
     * The "msg" extra of the hosting activity's intent, shown once as a dialog in initView.
     */
    String msg=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_online, container, false);
        // Must run before any use of mSwipeRefresh or the other injected fields, which are null
        // until bound.
        ButterKnife.inject(this, rootView);
        mSwipeRefresh.setColorSchemeResources(R.color.color_main, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = SpUtil.getSharePerference(getActivity());
        // Stores "state" as "2" in the shared preferences that loadSchedule later reads "username"
        // from.
        SpUtil.setStringSharedPerference(sp,"state","2");
         msg=getActivity().getIntent().getStringExtra("msg");

        myReceiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("gengxin");
        // Registered on the activity, so onDestroy unregisters through the same activity.
        getActivity().registerReceiver(myReceiver, intentFilter);
       // A broadcast's text is split on commas and showdialog shows the third part; for "a,b,c"
       // the dialog reads "c".
       myReceiver.SetOnUpdateUIListenner(new UpdateUIListenner() {
            @Override
            public void UpdateUI(String s) {
                String []msg=s.split(",");
                showdialog(msg);
            }
        });

        // Builds the footer and adapter before onResume, which the lifecycle calls after this, so
        // loadSchedule finds mFooterMore set.
        initView();  //初始化控件
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载-在线护士-列表数据
        page = 1;
        loadSchedule(1);
    }

    /**
     * Each of the five button handlers only opens another activity; the injector wires them to
     * their ids.
     */
    @OnClick(R.id.left_button)      //我的
    void user() {
        UIHelper.startActivity(getActivity(), MineActivity.class); // 我的控制器
    }

    @OnClick(R.id.right_button)     //设置
    void more() {
        UIHelper.startActivity(getActivity(), MoreActivity.class); //设置控制器
    }

    @OnClick(R.id.qingqiu)          //请求服务
    void startQingQiu() {

        UIHelper.startActivity(getActivity(), PleaseActivity.class);
    }

    @OnClick(R.id.dingzhi)          //定制方案
    void startDingZhi() {
        UIHelper.startActivity(getActivity(), MakeListActivity.class);
    }

    @OnClick(R.id.peizhen)          //陪诊列表
    void startPeiZhen() {

        UIHelper.startActivity(getActivity(), EscortListActivity.class);
    }

    private void initView() {
        // The launch message is split the same way as broadcast text and needs three parts to
        // show.
        if (msg!=null){
            String []msg=this.msg.split(",");
            showdialog(msg);
        }

        // Notification layout and view ids are looked up by name through getIdentifier, which
        // yields 0 for a name the package lacks.
        Resources resource = this.getResources();
        String pkgName = getActivity().getPackageName();
        // 推送初始化
        PushManager.startWork(getActivity().getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");

        // Push: 设置自定义的通知样式
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // Tapping the notification removes it, and it uses the default vibration.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        // The status bar icon is the app's own launcher icon from its ApplicationInfo.
        cBuilder.setStatusbarIcon(this.getActivity().getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // 设置通知音乐
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
                .toString());
        // Registers the custom style under builder id 1 for push notifications.
        PushManager.setNotificationBuilder(getActivity(), 1, cBuilder);

         // The same placeholder head shows while an avatar loads and when loading fails.
         imageOptions = new ImageOptions.Builder()
                //设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                //设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
                //今日计划
        mTodayAdapter = new QuickAdapter<TodayPlan>(getActivity(),R.layout.listitem_todayplan) {
            // Each row shows start and end time, each formatted by DateUtils.timeT and joined with
            // "-", plus the hospital name.
            @Override
            protected void  convert(BaseAdapterHelper helper, TodayPlan item) {

                helper.setText(R.id.plantime,
                        DateUtils.timeT(item.getAcc_start_time())+"-"+DateUtils.timeT(item.getAcc_end_time()))
                        .setText(R.id.planhospital,item.getHospital());

            }
        };
        // Inflated with no parent because the ListView will own it as a header.
        mHeaderView     = LayoutInflater.from(getActivity()).inflate(R.layout.main_onlinetop, null);
        mWaitFangan     = (TextView)mHeaderView.findViewById(R.id.waitfangan);
        mWaitKehu       = (TextView)mHeaderView.findViewById(R.id.waitkehu);
        mWaitQingqiu    = (TextView)mHeaderView.findViewById(R.id.waitqingqiu);

        mStatus         = (TextView)mHeaderView.findViewById(R.id.status);

        mRatingbar      = (RatingBar)mHeaderView.findViewById(R.id.ratingbarId);
        mUserHead       = (ImageView)mHeaderView.findViewById(R.id.user_head);
        mUserName       = (TextView)mHeaderView.findViewById(R.id.username);

        //我的请求，我的计划，护士方案
        mWaitqingqiuLiner   = (RelativeLayout) mHeaderView.findViewById(R.id.waitqingqiuliner);
        mWaitkehuLiner      = (RelativeLayout)mHeaderView.findViewById(R.id.waitkehulinear);
        mWaitfanganLiner    = (RelativeLayout)mHeaderView.findViewById(R.id.waitfanganliner);

        // The three header tiles open the same screens as the bottom buttons: the plan tile as
        // dingzhi, the customer tile as peizhen, the request tile as qingqiu.
        mWaitfanganLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //护士方案
                UIHelper.startActivity(getActivity(), MakeListActivity.class);  //护士方案
            }
        });
        mWaitkehuLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的计划
                UIHelper.startActivity(getActivity(), EscortListActivity.class);  //我的订单列表-客户
            }
        });
        mWaitqingqiuLiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的请求
                UIHelper.startActivity(getActivity(), PleaseActivity.class);
            }
        });


        mFooterView     = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterMore     = (TextView)mFooterView.findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar)mFooterView.findViewById(R.id.listview_foot_progress);

        // Header and footer are added before setAdapter, which older platform versions require.
        mUserListView.addHeaderView(mHeaderView);
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mTodayAdapter);

        //下拉刷新数据
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and reloads page 1; the callback then replaces the adapter's rows
                // instead of appending.
                page = 1;
                loadSchedule(1);
            }
        });

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(view == mFooterView)
                {
                }
                else if(view == mHeaderView)
                {

                }
            }
        });

        //滚动条动作滚动到底判断
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom bar is visible only while the list is idle and hidden during a touch
                // scroll or a fling.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {  // 停止滚动
                        mMain_bottom.setVisibility(View.VISIBLE);
                        mMain_bottom_image.setVisibility(View.VISIBLE);
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {//开始滚动
                        mMain_bottom.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                    }
                    break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  // 正在滚动
                    {
                        mMain_bottom.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                    }
                    break;
                }
                // Paging stops when the last response had no rows, and waits while a load is
                // under way.
                if (todayPlan==null||todayPlan.size()==0||mFooterProgress.getVisibility()==View.VISIBLE){
                    return;
                }if (tip.equals("no")){
                    return;
                }
                try {
                    // getPositionForView gives the footer's adapter position, counting the header;
                    // with one header and 10 rows it is 11, so paging starts once position 11 is
                    // the last visible one.
                    if(view.getPositionForView(mFooterView) == view.getLastVisiblePosition()){

                        if (tip!=null){
                            if (tip.equals("have"))
                            {
                                // page is bumped before the request; loadSchedule shows the footer
                                // progress at once, so the guard above blocks further loads until
                                // it finishes.
                                page++;
                                loadSchedule(page);
                            }
                            else {
                                // Any tip other than "have" marks the list as fully loaded.
                                mFooterMore.setText("加载完毕");
                            }
                        }
                        else
                            mFooterMore.setText("加载完毕");
                    }
                } catch (Exception e) {
                    // Failures of the position lookup are printed and paging is skipped for this
                    // scroll.
                    e.printStackTrace();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 加载在线护士
     */
    private void loadSchedule(final int page) {
        // A visible footer progress marks a load in progress, which the scroll listener checks
        // before paging.
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        // The m, c and a body parameters select the server action; acc_id is the stored username,
        // or "" when none is stored.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverlogin"); //用户类型
        params.addBodyParameter("a", "onindex");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("acc_login_id", appContext.getUserInfo().getAcc_login_id());
        params.addBodyParameter("page", String.valueOf(page));
        // Callbacks arrive on the main thread under xUtils, so the views are updated directly
        // inside them.
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // tip is read from the top level of the response; the profile, today's plans
                    // and the counts all come from its "info" object.
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    JsonObject info = GsonUtils.fromJson(json.get("info").toString(),
                            JsonObject.class);
                    UserInfo user = GsonUtils.fromJson(
                            info.get("member_info").toString(), UserInfo.class);

                    // Replaces todayPlan with this page's rows only, which the scroll guard then
                    // checks.
                    todayPlan = GsonUtils.fromJson(
                            info.get("today_plan").toString(),
                            new TypeToken<List<TodayPlan>>(){}.getType());
                    String acc_login_id = GsonUtils.getJsonValue(info.toString(), "acc_login_id").toString();
                    // Saves the returned acc_login_id into the shared user info so the next
                    // request sends it.
                    appContext.getUserInfo().setAcc_login_id(acc_login_id);

                    String over_orders = GsonUtils.getJsonValue(info.toString(), "over_orders").toString(); //完成
                    String evaluation = GsonUtils.getJsonValue(info.toString(), "evaluation").toString(); //护士评估
                    String wait_sum = GsonUtils.getJsonValue(info.toString(), "wait_sum").toString(); //待请求条数
                    String make_sum = GsonUtils.getJsonValue(info.toString(), "make_sum").toString(); //定制方案数
                    String go_sum = GsonUtils.getJsonValue(info.toString(), "go_sum").toString(); //待执行订单数

                    mStatus.setText("完成："+over_orders+"单");
                    // Counts above 99 show "…" to fit the badge; a wait_sum of "120" shows "…",
                    // while "7" shows "7"; the same rule applies to go_sum and make_sum.
                    if(Integer.parseInt(wait_sum)>99)
                        mWaitQingqiu.setText("…");
                    else
                        mWaitQingqiu.setText(wait_sum);

                    if(Integer.parseInt(go_sum)>99)
                        mWaitKehu.setText("…");
                    else
                        mWaitKehu.setText(go_sum);

                    if(Integer.parseInt(make_sum)>99)
                        mWaitFangan.setText("…");
                    else
                        mWaitFangan.setText(make_sum);
                    // evaluation is parsed as a float and set directly as the star rating.
                    mRatingbar.setRating(Float.parseFloat(evaluation));
                    // The avatar is loaded only for a non-empty URL; otherwise the ImageView keeps
                    // what it already shows.
                    if(user.getHead()!=null&&!user.getHead().equals("")){
                        x.image().bind(mUserHead, user.getHead(), imageOptions);
                    }
                    mUserName.setText(user.getName());
                    // An empty later page keeps the rows already listed.
                    if (todayPlan!=null&&(todayPlan.size()!=0||page>1)){
                        mUserListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        // Later pages append and page 1 replaces, so a refresh drops rows from
                        // earlier pages; an empty page 2 appends nothing and the list stays.
                        if (page > 1)
                            mTodayAdapter.addAll(todayPlan);
                        else
                            mTodayAdapter.replaceAll(todayPlan);
                        // The footer stays visible with the load-more text only while tip is
                        // "have"; otherwise it is hidden.
                        if (tip!=null) {
                            if (tip.equals("have")) {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterMore.setText("加载更多");
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mFooterView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }

                    }else {
                        // Reached for page 1 with no rows or no list: the list is hidden and the
                        // empty view shown.
                        mUserListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }


                    } catch (JsonParseException e) {
                    // JSON parse errors are shown as a toast; the header and list keep their
                    // earlier contents.
                    AppException.json(e).makeToast(getActivity());
                }
                // Ends the load so the swipe spinner stops and paging is enabled again.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure or cancel the whole list is hidden behind the empty view, even when
                // earlier pages were already shown.
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onFinished() {
                // Clearing the footer progress re-opens paging, since the scroll listener waits
                // while it is visible.
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Needs at least three comma-separated parts and shows only the third; shorter input shows
     * nothing.
     */
    private  void showdialog(String[] msg){
        if (msg == null || msg.length < 3) {
            return;
        }
        // Dismissing the previous dialog keeps only one message on screen.
        if (dialog!=null){
            dialog.dismiss();
        }
        final View view= LayoutInflater.from(getActivity()).inflate(R.layout.msg_dialog,null);
        dialog=new AlertDialog.Builder(getActivity()).create();
        Window window=dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mydialogstyle);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is set after show(), because show installs AlertDialog's own content
        // first and would replace it.
        window.setContentView(view);
        TextView sure= (TextView) view.findViewById(R.id.sure);
        TextView content= (TextView) view.findViewById(R.id.content);
        content.setText(msg[2]);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only closes the dialog.
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onActivityCreated so it is not left registered on the
        // activity.
        getActivity().unregisterReceiver(myReceiver);

    }




}
