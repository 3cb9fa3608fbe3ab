/*
 * Shows a paged list of Please records, fetched by POST for the account name kept in shared
 * preferences, with pull-to-refresh and load-more on scroll. onResume, the refresh gesture and
 * result code 2 from the detail screen all load page 1, which replaces the adapter's rows;
 * reaching the footer while the server's last tip was "have" loads the next page, which is
 * appended. The footer progress bar doubles as a busy flag: loadPleases shows it, onFinished hides
 * it, and the scroll listener does nothing while it is visible. Tapping a row opens
 * CustomMakeActivity with that row's fields.
 */
package app.norrivia.com.norrivia.norrivia.fragment.make;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.make.CustomMakeActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;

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

public class MakeListFragment extends BaseFragment {

    /**
     * Read by loadPleases for the "username" value sent as acc_id, so it must be set before any
     * load starts.
     */
    SharedPreferences sp;

    View mFooterView;

    TextView mFooterMore;

    ProgressBar mFooterProgress;

    /**
     * The server's "tip" from the latest response; only "have" means another page exists, and any
     * other value ends paging.
     */
    String tip;

    QuickAdapter<Please> mPleasesAdapter;

    /**
     * Holds only the most recently received page; the adapter keeps the full list shown.
     */
    List<Please> userpleases = new ArrayList<>();

    @InjectView(R.id.listview)
    ListView mUserListView;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @InjectView(R.id.empty_view)
    RelativeLayout mEmptyView;

    /**
     * Last page requested by scrolling; loadPleases takes its own page argument, which shadows
     * this field.
     */
    int page = 1;
    ImageOptions imageOptions = null;

    /**
     * Becomes "true" after the detail screen returns result code 2; from then on, a page-1
     * response with no rows finishes the host activity.
     */
    String back = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_makelist, container, false);
        // Injection must come first, because mSwipeRefresh is null until ButterKnife fills it.
        ButterKnife.inject(this, rootView);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp is assigned here, before onResume makes its first loadPleases call, which reads it.
        sp = SpUtil.getSharePerference(getActivity());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page, which discards rows appended
        // by scrolling.
        page = 1;
        loadPleases(1);
    }

    private void initView() {
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
        mPleasesAdapter = new QuickAdapter<Please>(getActivity(), R.layout.listitem_custommake) {
            @Override
            protected void convert(BaseAdapterHelper helper, Please item) {
                helper.setText(R.id.username, item.getUser_truename())
                    .setText(R.id.tellphone, item.getUser_mobile())
                    .setText(R.id.time, DateUtils.times(item.getCreate_time()));
                // A null age leaves the age text untouched; an empty age is set as is, and any
                // other value gets the 岁 suffix, so "30" shows as "30岁".
                if (item.getUser_age() != null) {
                    if (item.getUser_age().equals("")) {
                        helper.setText(R.id.old, item.getUser_age());
                    } else {
                        helper.setText(R.id.old, item.getUser_age() + "岁");
                    }
                }
                ImageView head = helper.getView(R.id.user_head);
                if (item.getUser_head() != null) {
                    x.image().bind(head, item.getUser_head(), imageOptions);
                }
                ImageView view = helper.getView(R.id.seximg);
                // Only the value "男" selects ic_boy; every other non-null value shows ic_girl, and
                // null leaves the image as it was.
                if (item.getSex() != null) {
                    if (item.getSex().equals("男")) {
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
                    } else {
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
                    }
                }
            }
        };
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);

        // The footer is added before setAdapter, which older Android releases require for a
        // ListView to accept footers.
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mPleasesAdapter);

        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer is ignored; with no header views, position matches the
                // adapter index directly.
                if (view != mFooterView) {
                    Please item = mPleasesAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), CustomMakeActivity.class);
                    intent.putExtra("order_id", item.getId());
                    intent.putExtra("userName", item.getUser_truename());
                    intent.putExtra("userHead", item.getUser_head());
                    intent.putExtra("userSex", item.getSex());
                    intent.putExtra("userPhone", item.getUser_mobile());
                    intent.putExtra("userAge", item.getUser_age());
                    intent.putExtra("pleaseTime", DateUtils.times(item.getCreate_time()));
                    intent.putExtra("state", item.getState());
                    intent.putExtra("bespoke", "0");
                    // Request code 100 is the one onActivityResult checks for.
                    startActivityForResult(intent, 100);
                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPleases(1);
            }
        });

        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Skips when the last page was empty, the server reported no more pages, or a load
                // is under way.
                if (userpleases == null || userpleases.size() == 0 || tip.equals("no") || mFooterProgress.getVisibility() == View.VISIBLE) {
                    return;
                }
                try {
                    // Loads only when the footer is the last visible item, that is, the user has
                    // scrolled to the bottom of the list.
                    if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                        if (tip != null) {
                            if (tip.equals("have")) {
                                // For example, after page 1 arrives with tip "have", reaching the
                                // footer sets page to 2 and requests it.
                                page = page + 1;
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
    /**
     * Shows "加载中" with the progress bar, which the scroll listener treats as a load in progress,
     * then posts the m/c/a route parameters with the account and page number.
     */
    private void loadPleases(final int page) {
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        //加载数据
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Request");
        params.addBodyParameter("a", "planset_list");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("page", String.valueOf(page));
        //网络请求数据
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled or failed request hides the whole list behind the empty view, even
                // when earlier pages were on screen.
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // Skips all UI work once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    // The "info" array is parsed as a list of Please records.
                    userpleases = GsonUtils.fromJson(json.get("info").toString(), new TypeToken<List<Please>>() {
                    }.getType());

                    // An empty later page keeps the rows already listed.
                    if (userpleases != null && (userpleases.size() != 0 || page > 1)) {
                        mUserListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        // Later pages are appended; page 1 replaces everything, which is how
                        // refresh clears stale rows.
                        if(page>1){
                            mPleasesAdapter.addAll(userpleases);
                        }else{
                            mPleasesAdapter.replaceAll(userpleases);
                        }
                        if (tip != null) {
                            if ( tip.equals("have")) {
                                // The footer stays visible with the "加载更多" prompt only while the
                                // server reports more pages; otherwise it is hidden.
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterMore.setText("加载更多");
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mFooterView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (back.equals("true")) {
                            getActivity().finish();
                        }
                        mUserListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JsonParseException e) {
                    // Only a JSON parse failure shows a toast; the list and empty views are left
                    // as they were.
                    AppException.json(e).makeToast(getActivity());
                }
                // Called here so that a successful response also stops the refresh spinner and
                // clears the busy flag the scroll listener checks.
                onFinished();
            }

            @Override
            public void onFinished() {
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 triggers a reload from page 1, and it also sets back so that an empty
        // result closes the activity.
        if (requestCode == 100) {
            switch (resultCode) {
                case 2:
                    back = "true";
                    page = 1;
                    loadPleases(1);
                    break;
            }
        }
    }
}
