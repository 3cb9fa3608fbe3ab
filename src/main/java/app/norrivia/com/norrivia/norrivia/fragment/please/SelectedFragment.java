/*
 * Shows a paged, pull-to-refresh list of requests whose order ids arrive in the host activity's
 * intent, and opens a detail screen for a tapped row. onActivityCreated reads the id list and
 * builds the adapter, footer and listeners. onResume, a pull-to-refresh and a returned result each
 * reload page 1, while scrolling the footer into view loads the next page. loadPleases posts the
 * comma-joined ids with a page number, then either replaces or appends adapter rows and sets the
 * footer text from the server's tip flag. The footer progress bar's visibility doubles as the
 * in-flight marker that stops the scroll handler from starting a second load.
 */
package app.norrivia.com.norrivia.norrivia.fragment.please;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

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

public class SelectedFragment extends BaseFragment {

    @InjectView(R.id.listview)
    ListView mUserListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    QuickAdapter<Please> mPleasesAdapter;
    /**
     * Holds only the rows parsed from the latest response; the adapter keeps the accumulated rows
     * that are on screen.
     */
    List<Please> userpleases = new ArrayList<>();
    /**
     * Order ids sent with every request; replaced by the intent extra in onActivityCreated and
     * shrunk when the detail screen returns an id.
     */
    ArrayList<String> ids = new ArrayList<>();

    TextView mFooterMore;
    ProgressBar mFooterProgress;
    View mFooterView;
    /**
     * Last page requested; 1 means the list is rebuilt rather than extended.
     */
    int page = 1;
    ImageOptions imageOptions = null;
    /**
     * Paging flag from the last response: "have" lets the scroll handler load another page, "no"
     * stops it early, and any other value shows the finished text.
     */
    String tip;
    /**
     * Request code tying startActivityForResult in the click handler to the case handled in
     * onActivityResult.
     */
    final int REQUEST_MAKE=2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_makelist, container, false);
        // Fills mUserListView and mSwipeRefresh; it must run before either is touched below or in
        // initView.
        ButterKnife.inject(this, rootView);
        // The refresh spinner cycles through these four colors.
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id list comes from the host activity's intent, so it is read here, once the activity
        // exists, before initView and before onResume starts the first load.
        ids = getActivity().getIntent().getStringArrayListExtra("pleases");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground rebuilds the list from page 1 so the rows match the
        // current ids.
        page = 1;
        loadPleases(1);
    }

    private void initView() {
        // The same placeholder shows while a head image loads and when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head).build();
        mPleasesAdapter = new QuickAdapter<Please>(getActivity(), R.layout.listitem_custommake) {
            @Override
            protected void convert(BaseAdapterHelper helper, Please item) {
                // Age gets the "岁" suffix appended, and the creation time is formatted by
                // DateUtils.times, the same format passed to the detail screen.
                helper.setText(R.id.username, item.getUser_truename())
                        .setText(R.id.old, item.getUser_age() + "岁")
                        .setText(R.id.tellphone, item.getUser_mobile())
                        .setText(R.id.time, DateUtils.times(item.getCreate_time()));
                ImageView view=helper.getView(R.id.seximg);
                // The value "男" selects ic_boy and any other non-null value ic_girl; a null sex
                // leaves the icon as it is.
                if (item.getSex()!=null) {
                    if (item.getSex().equals("男")) {
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
                    } else {
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
                    }
                }
                ImageView head = helper.getView(R.id.user_head);
                // Head images are bound only when a URL is present, using the shared imageOptions
                // placeholders.
                if (item.getUser_head() != null) {
                    x.image().bind(head, item.getUser_head(),
                            imageOptions);
                }
            }
        };
        // 尾部view
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        // The footer's text and progress bar are the only load-state display; loadPleases and the
        // scroll handler both update them.
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);

        // The footer is added before setAdapter, which older ListView versions require; it sits at
        // the position just after the last row.
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mPleasesAdapter);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the footer are ignored; with no header views, any other position indexes
                // the adapter directly.
                if (view != mFooterView) {
                    Please item = mPleasesAdapter.getItem(position);
                    // Passes the row's fields to the detail screen as extras, with "bespoke" fixed
                    // to "0" on this path.
                    Intent intent = new Intent(getActivity(), CustomMakeActivity.class);
                    intent.putExtra("order_id", item.getId());//订单id
                    intent.putExtra("userName", item.getUser_truename());//名称
                    intent.putExtra("userHead", item.getUser_head());//头像
                    intent.putExtra("userSex",item.getSex());//性别
                    intent.putExtra("userPhone",item.getUser_mobile());//手机号
                    intent.putExtra("userAge",item.getUser_age());//年龄
                    intent.putExtra("pleaseTime",DateUtils.times(item.getCreate_time()));//时间
                    intent.putExtra("state",item.getState());//订单状态
                    intent.putExtra("bespoke", "0");
                    // The detail screen may return an order_id, which onActivityResult removes
                    // from ids before reloading.
                    startActivityForResult(intent,REQUEST_MAKE);
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh discards paging and reloads the first page.
                page = 1;
                loadPleases(1);
            }
        });
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No load starts while the list is empty or a request is running, since a visible
                // progress bar marks a load in flight.
                if (userpleases == null || userpleases.size() == 0 || mFooterProgress.getVisibility() == View.VISIBLE) return;
                if (tip.equals("no")) return;
                try {
                    // The footer's position is one past the last row, so it matching the last
                    // visible position means the footer is on screen. Example: with 10 rows the
                    // footer is position 10, and once position 10 is visible with tip "have", page
                    // goes from 1 to 2 and page 2 is requested.
                    int lastItem = view.getPositionForView(mFooterView);
                    if (lastItem == view.getLastVisiblePosition()) {
                        if (tip != null) {
                            if (tip.equals("have")) {
                                // page is advanced before the request so the next time the footer
                                // shows, the following page is asked for.
                                page += 1;
                                loadPleases(page);
                            } else {
                                mFooterMore.setText("加载完毕");
                            }
                        } else {
                            mFooterMore.setText("加载完毕");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadPleases(int page){
        // Showing the progress bar here is what blocks the scroll handler until onFinished hides
        // it again.
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        // The m, c and a body parameters select the endpoint on the shared API host.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c","Request");
        params.addBodyParameter("a", "confirm");
       // With no ids there is nothing to ask for, so the list is emptied locally and no request is
       // sent.
       if(ids.size()!=0){
            // All ids travel as one comma-separated string built by listToString.
            String orders=listToString(ids);
            params.addBodyParameter("order_id", orders);
            params.addBodyParameter("page",String.valueOf(page));
            // Inside this callback, page is the argument of this call, not the field, so each
            // response is handled with the page it asked for.
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                        // tip is taken as the string form of the parsed "tip" value and drives
                        // both the footer text here and paging in the scroll handler.
                        tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                        userpleases = GsonUtils.fromJson(json.get("info").toString(), new TypeToken<List<Please>>() {
                        }.getType());

                        // An empty later page keeps the rows already listed.
                        if(userpleases!=null&&(userpleases.size()!=0||page>1)) {

                            // Later pages append to the rows already shown; page 1 replaces them
                            // all, so a refresh drops rows whose ids are gone.
                            if (page > 1) {
                                mPleasesAdapter.addAll(userpleases);
                            } else {
                                mPleasesAdapter.replaceAll(userpleases);
                            }

                            if (tip != null) {
                                if (tip.equals("have")) {
                                    mFooterMore.setText("加载更多");
                                } else {
                                    mFooterMore.setText("加载完毕");
                                }
                            }
                        }else{
                            // Reached for a null list or an empty first page; clearing the adapter
                            // removes rows left over from earlier loads.
                            mFooterMore.setText("暂无数据");
                            mPleasesAdapter.clear();

                        }
                    } catch (JsonParseException e) {
                        // A malformed body shows an error toast and leaves the current rows as
                        // they are; onFinished still runs below.
                        AppException.json(e).makeToast(getActivity());
                    }
                    // onFinished only hides the refresh spinner and footer progress bar, so
                    // running it more than once does no harm.
                    onFinished();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure or cancellation the rows already listed stay; only the footer
                    // text changes.
                    mFooterMore.setText("加载失败");
                    onFinished();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    mFooterMore.setText("加载失败");
                    onFinished();
                }

                @Override
                public void onFinished() {
                    // Stopping the spinner and hiding the progress bar lets pull-to-refresh and
                    // scroll loading start again.
                    mSwipeRefresh.setRefreshing(false);
                    mFooterProgress.setVisibility(View.GONE);
                }
            });
        }else{
            userpleases.clear();
            mFooterMore.setText("暂无数据");
            mPleasesAdapter.replaceAll(userpleases);
            mFooterProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Joins elements with commas and no trailing comma; a null or empty list gives an empty
     * string. Example: ["12","15","20"] gives "12,15,20".
     */
    public static String listToString(List list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only results from the detail screen started with REQUEST_MAKE are handled.
            case REQUEST_MAKE:
                if (data!=null){
                    String orderId=data.getStringExtra("order_id");
                    // A non-empty returned order_id removes the first equal entry from ids and
                    // reloads page 1; if ids becomes empty, loadPleases shows the no-data text
                    // without a request.
                    if (orderId!=null&&!orderId.equals("")){
                        ids.remove(orderId);
                        page = 1;
                        loadPleases(1);
                    }
                }
                break;
            default:
                break;
        }
    }
}
