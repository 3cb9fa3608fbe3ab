/*
 * Shows the signed-in account's rating messages as a paged list with pull-to-refresh and
 * load-more. onCreateView inflates and binds the views. onActivityCreated then loads preferences,
 * builds the adapter and footer, and requests page 1. Paging is driven by the server's 'tip'
 * value: 'have' means another page exists. Scrolling to the footer asks for the next page; a
 * refresh restarts at page 1. loadMessage POSTs one page and, in its callbacks, either replaces or
 * appends the adapter's rows, toggles the list and empty views, and sets the footer. The footer's
 * progress bar doubles as the "load in progress" flag.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.model.MainNotOnLine;
import app.norrivia.com.norrivia.norrivia.model.Message;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageFragment extends BaseFragment {

    @InjectView(R.id.empty_view) RelativeLayout mEmptyView;
    @InjectView(R.id.listview) ListView mUserListView;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefresh;

    /**
     * Holds only the list from the latest response, not every row shown, since the adapter keeps
     * the full set. The scroll listener checks its size, so an empty later page stops further
     * loads.
     */
    List<Message> mMsgList = new ArrayList<>();
    QuickAdapter<Message> mMsgAdapter;

    TextView mFooterMore;
    ProgressBar mFooterProgress;
    View mFooterView;

    /**
     * Last 'tip' from the server. 'have' means another page exists; any other value ends paging.
     * It stays null until the first response is parsed.
     */
    String tip;
    /**
     * Next page to request, starting at 1. A swipe refresh resets it, and reaching the footer
     * raises it by one.
     */
    int page = 1;

    SharedPreferences sp;

    @Override public @Nullable View onCreateView(LayoutInflater inflater,
                                                 ViewGroup container,
                                                 Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, rootView);

        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp must be set before loadMessage, which reads the account from it. initView must also
        // run first, because loadMessage writes to the footer views it creates.
        sp = SpUtil.getSharePerference(getActivity());
        initView();
        loadMessage(1);
    }

    private void initView(){
        mMsgAdapter = new QuickAdapter<Message>(getActivity(),R.layout.listitem_message) {
            // Each row shows a fixed rating sentence built around the item's score.
            @Override protected void convert(BaseAdapterHelper helper, Message item) {
                helper.setText(R.id.content,"您的接待的客户对您进行了"+item.getScore()+"分好评！");
            }
        };

        // The footer marks the bottom of the list. Its position is compared with the last visible
        // position to detect the end, and its progress bar shows while a load is pending.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);

        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mMsgAdapter);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mFooterView) {

                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Refresh always restarts at page 1, so the response replaces the adapter's rows
                // instead of appending to them.
                page = 1;
                loadMessage(page);
            }
        });
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 数据已经全部加载完,没有数据的时候或正在加载时不去加载
                if (mMsgList == null || mMsgList.size() == 0 || tip.equals("no")
                        || mFooterProgress.getVisibility() == View.VISIBLE)
                    return;

                try {
                    // Example: with 20 rows plus the footer, the footer sits at position 20. When
                    // 20 is also the last visible position and tip is 'have', page goes from 1 to
                    // 2, and that batch is appended.
                    if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {// 到页底
                        if(tip != null){
                            if (tip.equals("have")) {
                                page += 1;
                                loadMessage(page);
                            } else {
                                mFooterMore.setText("加载完毕");
                            }
                        }else {
                            mFooterMore.setText("加载完毕");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 获取消息
     * @param page
     */
    private void loadMessage(final int page) {
        // Making the footer progress visible is what the scroll listener checks, so it skips a
        // second load while this one is pending.
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        // The POST body has three parts. The m/c/a values select the server action, acc_id is the
        // stored 'username' (an empty string if none), and page is the 1-based page number.
        final RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c","Serverindex");
        params.addBodyParameter("a","index");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("page",String.valueOf(page));
        // The callbacks use the final page parameter captured for this request, which shadows the
        // field. A later change to the field does not alter how this response is applied.
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                    // The response must be an object holding 'tip' and 'info'. info is parsed as
                    // MainNotOnLine, whose list supplies the rows.
                    tip = GsonUtils.getJsonValue(jsonObject.toString(), "tip").toString();
                    MainNotOnLine mainNotOnLine = GsonUtils.fromJson(jsonObject.get("info").toString(), MainNotOnLine.class);
                    mMsgList = mainNotOnLine.getList();
                    // An empty page 1 hides the list and shows the empty view. An empty later page
                    // keeps the earlier rows and sets the footer by its tip below.
                    if (page == 1 && (mMsgList == null || mMsgList.size() == 0)) {
                        mUserListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mUserListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);

                        // Later pages are appended. Page 1 replaces everything, so a refresh drops
                        // stale rows.
                        if (page > 1)
                            mMsgAdapter.addAll(mMsgList);
                        else
                            mMsgAdapter.replaceAll(mMsgList);

                        // With tip 'have', the footer offers more rows; with any other value, it
                        // is hidden. A null tip leaves the footer unchanged.
                        if (tip != null) {

                            if (tip.equals("have")) {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterMore.setText("加载更多");
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mFooterView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    // Only JsonParseException is caught here. The user sees a toast, and the
                    // spinners are still cleared below.
                    AppException.json(e).makeToast(getActivity());
                }
                // Called directly so the refresh spinner and footer progress stop once this
                // response has been handled.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed page 1 replaces the list with the empty view; a failed later page keeps
                // the rows already loaded.
                if (page == 1) {
                    mUserListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows the empty view whatever page was asked for.
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onFinished() {
                // Hiding the footer progress lets the scroll listener start loads again.
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }

}
