/*
 * Shows a profile header and a paged list of Please records for the account id stored under
 * "username" in shared preferences. onCreateView inflates and injects the list and refresh layout,
 * then onActivityCreated opens the preferences and runs initView, which builds the adapter,
 * header, footer and listeners. Only after that can loadSchedule run, because it reads sp and the
 * footer views. Each resume, pull-to-refresh or scroll to the footer calls loadSchedule, which
 * posts a page number and, on success, fills the header and either replaces or extends the rows.
 * The page counter, the tip flag, the latest page list and the footer progress visibility are
 * shared between the scroll listener and the response handlers.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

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
import app.norrivia.com.norrivia.norrivia.activity.user.UserInfoActivity;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFragment extends BaseFragment {
    /**
     * Filled by MineFragment$$ViewInjector when ButterKnife.inject runs in onCreateView, and
     * nulled by its reset.
     */
    @InjectView(R.id.listview)
    ListView mUserDanListView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * These header and footer widgets are not injected; initView finds them in the inflated
     * mine_top and listview_footer layouts.
     */
    ImageView mUserHead, mImageNull;
    ProgressBar mFooterProgress;
    TextView mUserName, mTellPhone, mDanCount, mPeiZhen, mTouSu, mScore, mTime;
    TextView mXiangYing, mFooterMore;
    RelativeLayout mUserrela;
    View mHeaderView, mFooterView;
    QuickAdapter<Please> mDanAdapter;
    /**
     * Holds only the list from the latest response, not every row on screen; the scroll listener
     * uses it to skip paging when that page was empty.
     */
    List<Please> mPleases = new ArrayList<Please>();
    /**
     * Set from every successful response; "have" means another page exists, and any other value
     * stops further paging.
     */
    String tip;
    /**
     * Page last requested: reset to 1 on resume and refresh, and incremented by the scroll
     * listener before each next-page load.
     */
    int page = 1;
    ImageOptions imageOptions = null;
    /**
     * Assigned in onActivityCreated; loadSchedule reads the account id from it, so no load may
     * start before then.
     */
    SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine, container, false);
        // Must run before mSwipeRefresh is used below, since injection is what assigns it.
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
        // onResume follows onActivityCreated in the lifecycle, so sp and the views built by
        // initView exist before the first loadSchedule.
        sp = SpUtil.getSharePerference(getActivity());

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page, and that response replaces the
        // rows already shown.
        page = 1;
        loadSchedule(1);
    }

    private void initView() {

        // The same default head image serves both while an avatar loads and when it fails.
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();

        mDanAdapter = new QuickAdapter<Please>(getActivity(), R.layout.listitem_mineplease) {
            @Override
            protected void convert(BaseAdapterHelper helper, Please item) {
                 // Fills one row from a Please item; the adapter calls this for every visible row,
                 // including recycled ones.
                 helper
                         .setText(R.id.username, item.getUser_name())
                         .setText(R.id.hospital, item.getHospital())
                         .setText(R.id.zhenduan, item.getPlace());
                // DateUtils.timeS is only called with a non-null time.
                if (item.getTime() != null){
                    helper.setText(R.id.time, DateUtils.timeS(item.getTime()));
                }

                ImageView view = helper.getView(R.id.user_head);
                // With no avatar URL the default image is set directly, so a recycled row does not
                // keep another item's picture.
                if (item.getUser_head() != null){
                    x.image().bind(view, item.getUser_head(), imageOptions);
                } else {
                    view.setImageResource(R.mipmap.ic_test_head);
                }
            }
        };



        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_top, null);
        mUserrela = (RelativeLayout) mHeaderView.findViewById(R.id.userrela);
        mUserrela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The extra is an empty string rather than an id.
                intent.putExtra("userId", "");
                startActivity(intent);


            }
        });
        mUserHead = (ImageView) mHeaderView.findViewById(R.id.user_head);
        mUserName = (TextView) mHeaderView.findViewById(R.id.username);
        mTellPhone = (TextView) mHeaderView.findViewById(R.id.phonenum);
        mXiangYing = (TextView) mHeaderView.findViewById(R.id.xiangying);
        mTime = (TextView) mHeaderView.findViewById(R.id.time);
        mDanCount = (TextView) mHeaderView.findViewById(R.id.dancount);
        mPeiZhen = (TextView) mHeaderView.findViewById(R.id.peizhencount);
        mTouSu = (TextView) mHeaderView.findViewById(R.id.tousucount);
        mScore = (TextView) mHeaderView.findViewById(R.id.score);

        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mImageNull = (ImageView) mFooterView.findViewById(R.id.imagenull);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);

        // Header and footer are added before setAdapter because older platform versions reject
        // addHeaderView after an adapter is set. The header takes list position 0, so rows start
        // at 1.
        mUserDanListView.addHeaderView(mHeaderView);
        mUserDanListView.addFooterView(mFooterView);
        mUserDanListView.setAdapter(mDanAdapter);
        mUserDanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mFooterView) {

                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts over at page 1, and the response replaces the rows.
                page = 1;
                loadSchedule(1);
            }
        });

        mUserDanListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No paging without rows, after the last page, or while a page is loading.
                if (mPleases == null || mPleases.size() == 0 || tip.equals("no")
                        || mFooterProgress.getVisibility() == View.VISIBLE) return;
                try {
                    // Compares the footer's adapter position with the last visible one to detect
                    // that the list is scrolled to its end. For example, with a header and 10 rows
                    // the footer is at position 11, and when 11 is the last visible position page
                    // goes from 1 to 2. The check runs only when the scroll state changes, not on
                    // every scroll.
                    if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                        if (tip != null) {
                            if (tip.equals("have")) {
                                page++;
                                loadSchedule(page);
                            } else {
                                // Any tip other than "have" means no more pages, so the "more"
                                // text is hidden instead of loading.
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadSchedule(final int page) {
        // Showing the footer progress also marks a load as in flight; the scroll listener refuses
        // to page while it is visible.
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);
        // m, c and a select the server action. acc_id falls back to an empty string when no
        // username is stored, and page is sent as decimal text.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverindex");
        params.addBodyParameter("a", "myindex");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("page", String.valueOf(page));
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                     // tip is stored on the fragment before the list is parsed, so the scroll
                     // listener sees the new value even if a later step throws.
                     tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    //Please数据列表；
                    JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                    // Replaces the field with only this page's items; the adapter keeps the rows
                    // already shown.
                    mPleases = GsonUtils.fromJson(info.get("list").toString(), new TypeToken<List<Please>>(){}.getType());
                    String acc_head = GsonUtils.getJsonValue(info.toString(),"acc_head").toString();
                    GsonUtils.getJsonValue(info.toString(),"sex").toString();
                    String mobile = GsonUtils.getJsonValue(info.toString(),"mobile").toString();
                    String name = GsonUtils.getJsonValue(info.toString(),"name").toString();
                    String responsivity = GsonUtils.getJsonValue(info.toString(),"responsivity").toString();
                    String online = GsonUtils.getJsonValue(info.toString(),"online").toString();
                    String orders = GsonUtils.getJsonValue(info.toString(),"orders").toString();
                    String sum = GsonUtils.getJsonValue(info.toString(),"sum").toString();
                    String eva_score = GsonUtils.getJsonValue(info.toString(),"eva_score").toString();
                    String bad_sum = GsonUtils.getJsonValue(info.toString(),"bad_sum").toString();

                    //加載圖片
                    if (acc_head != null && !acc_head.equals("")){
                        x.image().bind(mUserHead, acc_head, imageOptions);
                    }
                    //系统显示响应率的设置
                    NumberFormat num = NumberFormat.getPercentInstance();
                    // The percent format multiplies by 100, so responsivity "0.95678" is shown as
                    // "95.68%" with at most two fraction digits and three integer digits.
                    num.setMaximumIntegerDigits(3);
                    num.setMaximumFractionDigits(2);

                    mXiangYing.setText(num.format(Double.parseDouble(responsivity)));
                    //加载数据到页面
                    mUserName.setText(name);
                    mTellPhone.setText( "手机号：" + mobile);
                    // online is shown with an "h" suffix, so "12" reads "12h".
                    mTime.setText(online + "h");
                    mDanCount.setText(orders);
                    mPeiZhen.setText(sum);
                    mTouSu.setText(bad_sum);
                    mScore.setText(eva_score);


                    // Trace: page 1 with 5 items replaces the rows; page 3 with 0 items still
                    // enters this branch and appends nothing; page 1 with 0 items, or a null list,
                    // goes to the empty-state branch.
                    if (mPleases != null && (mPleases.size() != 0 || page > 1)) {
                        // Later pages append, an empty one keeping the rows; page 1 replaces
                        // whatever was shown.
                        if (page > 1) {
                            mDanAdapter.addAll(mPleases);
                        } else {
                            mDanAdapter.replaceAll(mPleases);
                        }
                        // With a null tip, the footer keeps whatever visibility the previous
                        // response left.
                        if (tip != null) {
                            if (tip.equals("have")) {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterMore.setVisibility(View.VISIBLE);
                                mImageNull.setVisibility(View.GONE);
                                mFooterMore.setText("加载更多");
                            } else {
                                // No more pages: the whole footer is hidden until a later
                                // response shows it again, and the scroll listener stops paging.
                                mFooterView.setVisibility(View.GONE);
                                mImageNull.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // No items on page 1, or no list: the adapter is cleared and the footer
                        // shows the empty-state image.
                        mDanAdapter.clear();
                        // The footer itself is made visible again because an earlier response with
                        // no more pages may have hidden it.
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterMore.setVisibility(View.GONE);
                        mImageNull.setVisibility(View.VISIBLE);
                    }
                } catch (JsonParseException e) {
                    // Only JSON parse failures are caught here; the toast reports the failure and
                    // execution still reaches onFinished below.
                    AppException.json(e).makeToast(getActivity());
                }

                // Hides the footer progress and stops the refresh spinner, which lets the scroll
                // listener request another page.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request leaves the existing rows in the adapter and only swaps the
                // footer text for the empty-state image.
                mFooterMore.setVisibility(View.GONE);
                mImageNull.setVisibility(View.VISIBLE);
             onFinished();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is shown the same way as a failed one.
                mFooterMore.setVisibility(View.GONE);
                mImageNull.setVisibility(View.VISIBLE);
                onFinished();

            }

            @Override
            public void onFinished() {
                // Clearing both indicators here ends the in-flight state that guards paging,
                // whichever callback finished the request.
                mSwipeRefresh.setRefreshing(false);
                mFooterProgress.setVisibility(View.GONE);
            }
        });
    }
}
