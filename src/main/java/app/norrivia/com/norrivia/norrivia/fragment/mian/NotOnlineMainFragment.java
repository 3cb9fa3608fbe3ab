/*
 * Shows the offline home screen: a header of statistics (responsivity, orders, online hours, sum)
 * above a paged list of customer score messages, all fetched by a POST to the API host.
 * onCreateView inflates and binds the views. onActivityCreated reads shared preferences and the
 * launching intent's "msg" extra, then initView builds the adapter, header, footer and listeners
 * before page 1 is loaded. The page field, the tip from the last response and the footer progress
 * visibility are shared by the scroll listener and the loadMessage callbacks; together they drive
 * paging and keep a second load from starting while one is running. Pull-to-refresh restarts at
 * page 1, and the shangban button swaps this screen for the online activity.
 */
package app.norrivia.com.norrivia.norrivia.fragment.mian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.main.OnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MoreActivity;
import app.norrivia.com.norrivia.norrivia.activity.user.MineActivity;
import app.norrivia.com.norrivia.norrivia.model.MainNotOnLine;
import app.norrivia.com.norrivia.norrivia.model.Message;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotOnlineMainFragment extends BaseFragment {

    @InjectView(R.id.listview)
    ListView mUserListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @InjectView(R.id.shangban)
    LinearLayout mShanBan;
    @InjectView(R.id.mian_bottom_image)
    ImageView mMain_bottom_image;
    /**
     * The four header views are overwritten from the info object of each successful response.
     */
    TextView mResponsivity;
    TextView mOnline;
    TextView mOrders;
    TextView mSum;
    TextView mFooterMore;
    ImageView mImageNull;
    ProgressBar mFooterProgress;
    QuickAdapter<Message> mMsgAdapter;
    View mHeaderView;
    View mFooterView;
    SharedPreferences sp;
    /**
     * Only onSuccess sets this, so it stays null until a response has been parsed.
     */
    String tip;
    /**
     * Holds only the most recently loaded page, not every row; the adapter keeps the accumulated
     * list. The scroll listener stops paging when this page came back empty.
     */
    List<Message> mMsgList = new ArrayList<Message>();
    /**
     * The highest page requested so far. It goes up before the request is sent and goes back down
     * in onError.
     */
    int page = 1;
    String msg = null;
    /**
     * The single message dialog; showdialog dismisses the previous one before building a new one.
     */
    Dialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_notonline, container, false);
        // Injection has to come before the swipe layout is configured, because mSwipeRefresh is
        // null until then.
        ButterKnife.inject(this, rootView);
        mSwipeRefresh.setColorSchemeResources(R.color.color_main,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp must be set before loadMessage runs, because the request's acc_id is read from it.
        sp = SpUtil.getSharePerference(getActivity());
        // The extra is comma-separated; showdialog displays only its third field, so one with
        // fewer than three fields shows no dialog.
        msg = getActivity().getIntent().getStringExtra("msg");
        // initView must come before loadMessage, which writes to the footer views that initView
        // creates.
        initView();
        loadMessage(1);
    }

    private void initView() {
        if (msg != null) {
            String[] message = msg.split(",");
            // For example, "a,b,hello" splits into three fields and the dialog shows "hello";
            // "a,b" shows nothing. msg is cleared either way.
            if (message.length > 2) showdialog(message);
            msg = null;
        }
        mMsgAdapter = new QuickAdapter<Message>(getActivity(), R.layout.listitem_message) {
            protected void convert(BaseAdapterHelper helper, Message item) {
                // Each row shows the message's score inside a fixed praise sentence.
                helper.setText(R.id.content, "您的接待的客户对您进行了" + item.getScore() + "分好评！");
            }
        };
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.maintop, null);
        mResponsivity = (TextView) mHeaderView.findViewById(R.id.responsivity);
        mOnline = (TextView) mHeaderView.findViewById(R.id.online);
        mOrders = (TextView) mHeaderView.findViewById(R.id.orders);
        mSum = (TextView) mHeaderView.findViewById(R.id.sum);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mImageNull = (ImageView) mFooterView.findViewById(R.id.imagenull);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
        // The header and footer are added before setAdapter, which older Android versions require
        // for header and footer views.
        mUserListView.addHeaderView(mHeaderView);
        mUserListView.addFooterView(mFooterView);

        mUserListView.setAdapter(mMsgAdapter);

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (view == mFooterView) {

                } else if (view == mHeaderView) {

                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting the field makes the next scroll-triggered load ask for page 2 again.
                page = 1;
                loadMessage(1);
            }
        });
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom bar and image are hidden while the list is dragged or flung, and
                // shown again once it comes to rest.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        mShanBan.setVisibility(View.VISIBLE);
                        mMain_bottom_image.setVisibility(View.VISIBLE);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        mShanBan.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                        break;
                    case SCROLL_STATE_FLING:
                        mShanBan.setVisibility(View.GONE);
                        mMain_bottom_image.setVisibility(View.GONE);
                        break;
                }
                // tip comes from the last response: "have" means another page exists and "no"
                // means this is the last page. No page is asked for while a load is under way.
                if (mMsgList != null && mMsgList.size() != 0 && !tip.equals("no") && mFooterProgress.getVisibility() != View.VISIBLE) {
                    try {
                        // load the next page once the footer becomes the last visible row
                        if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                            if (tip != null) {
                                if (tip.equals("have")) {
                                    // The field is advanced before the request so the callbacks
                                    // and later scrolls see the new page. onError undoes this if
                                    // the load fails.
                                    page++;
                                    loadMessage(page);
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    @OnClick(R.id.left_button)
    void user() {
        UIHelper.startActivity(getActivity(), MineActivity.class);
    }

    @OnClick(R.id.right_button)
    void more() {
        UIHelper.startActivity(getActivity(), MoreActivity.class);
    }

    @OnClick(R.id.shangban)
    void shangBan() {
        // The activity is finished after the online screen starts, so Back does not return to this
        // offline screen.
        Intent intent = new Intent(getActivity(), OnlineMainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The parameter hides the field, so every callback below sees the page number as it was when
     * this request was made.
     */
    private void loadMessage(final int page) {
        mFooterMore.setText("加载中");
        // A visible progress bar is the flag the scroll listener checks to avoid starting an
        // overlapping load.
        mFooterProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverindex");
        params.addBodyParameter("a", "index");
        // An empty acc_id is sent when no username has been stored.
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
                mFooterMore.setVisibility(View.GONE);
                mImageNull.setVisibility(View.VISIBLE);
                // Calling onFinished here stops the refresh spinner and clears the progress flag,
                // so later loads are possible.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page is asked for again on the next scroll stop at the footer.
                if (page > 1) {
                    NotOnlineMainFragment.this.page = page - 1;
                }
                mFooterMore.setVisibility(View.GONE);
                mImageNull.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                    tip = GsonUtils.getJsonValue(jsonObject.toString(), "tip").toString();
                    MainNotOnLine mainNotOnLine = GsonUtils.fromJson(jsonObject.get("info").toString(), MainNotOnLine.class);
                    // Formats the responsivity ratio as a percentage with at most three integer
                    // digits and two decimals. For example, "0.875" becomes 87.5% and "1" becomes
                    // 100%, written in the device locale's format.
                    NumberFormat num = NumberFormat.getPercentInstance();
                    num.setMaximumIntegerDigits(3);
                    num.setMaximumFractionDigits(2);
                    mResponsivity.setText(num.format(Double.parseDouble(mainNotOnLine.getResponsivity())));
                    mOrders.setText(mainNotOnLine.getOrders());
                    mOnline.setText(mainNotOnLine.getOnline() + "h");
                    mSum.setText(mainNotOnLine.getSum());
                    mMsgList = mainNotOnLine.getList();
                    if (mMsgList != null && mMsgList.size() != 0) {
                        // Later pages are appended. Page 1, from the first load or a refresh,
                        // replaces whatever the list held.
                        if (page > 1) {
                            mMsgAdapter.addAll(mMsgList);
                        } else {
                            mMsgAdapter.replaceAll(mMsgList);
                        }
                        // When tip is "have", the footer invites another load; any other value
                        // hides both the footer text and the empty image.
                        if (tip != null) {
                            if (tip.equals("have")) {
                                mFooterMore.setVisibility(View.VISIBLE);
                                mFooterMore.setText("加载更多");
                            } else {
                                mFooterMore.setVisibility(View.GONE);
                                mImageNull.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // An empty or missing list hides the footer text and shows the empty
                        // image, even for a later page.
                        mFooterMore.setVisibility(View.GONE);
                        mImageNull.setVisibility(View.VISIBLE);
                    }

                } catch (JsonParseException e) {
                    // On a parse failure a toast is shown and onFinished below still runs, because
                    // the catch does not return.
                    AppException.json(e).makeToast(getActivity());
                }


                onFinished();
            }

            @Override
            public void onFinished() {
                // Hiding the footer progress bar lets the scroll listener request pages again.
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showdialog(String msg[]) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_dialog, null);

        dialog = new AlertDialog.Builder(getActivity()).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mydialogstyle);
        // setContentView follows show because AlertDialog installs its own layout when it is first
        // shown; a view set earlier would be replaced.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(view);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView content = (TextView) view.findViewById(R.id.content);
        // The caller only passes arrays with more than two fields, so index 2 always exists.
        content.setText(msg[2]);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
