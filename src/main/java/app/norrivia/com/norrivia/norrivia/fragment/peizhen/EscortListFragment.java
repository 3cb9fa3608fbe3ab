/*
 * Shows a paged, pull-to-refresh list of Please records, fetched by POST from URLs.HOST_API for
 * the account stored under "username" in shared preferences. onCreateView injects the views, and
 * onActivityCreated registers a broadcast receiver and builds the adapter, footer and listeners.
 * Every load goes through loadPleases: resume, swipe refresh and a detail result restart at page
 * 1, and scrolling to the footer asks for the next page. The fields tip, page and back carry state
 * between server replies and the listeners, and the footer progress bar's visibility marks a load
 * in flight.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.content.Intent;
import android.content.IntentFilter;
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
import app.norrivia.com.norrivia.norrivia.activity.peizhen.ExcortInfoActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.push.MyReceiver;
import app.norrivia.com.norrivia.norrivia.push.UpdateUIListenner;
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

/**
 * 陪诊列表
 */

public class EscortListFragment extends BaseFragment {
    /**
     * Holds only the rows of the most recent reply, while the adapter keeps the accumulated rows;
     * the scroll listener reads it to decide whether paging may run.
     */
    List<Please> userpleases=new ArrayList<>();

    /**
     * Page number last requested by scrolling. Starts at 1, only the scroll listener increments
     * it, and every reload of page 1 sets it back to 1.
     */
    int page=1;
    /**
     * The "tip" value of the last reply; "have" lets the scroll listener request another page, and
     * any other value stops paging.
     */
    String tip;
    SharedPreferences sp;
    ImageOptions imageOptions= null;
    /**
     * Set to "yes" after the detail screen returns result code 1; from then on an empty page 1
     * closes the host activity.
     */
    String back;
    MyReceiver myReceiver;
    @InjectView(R.id.empty_view)
    RelativeLayout mEmptyView;
    /**
     * The footer widgets are inflated in initView rather than injected, and loadPleases writes to
     * them, so initView must run before the first load in onResume.
     */
    TextView mFooterMore;
    ProgressBar mFooterProgress;
    View mFooterView;
    @InjectView(R.id.listview)
    ListView mUserListView;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    QuickAdapter<Please> mPleasesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_escortlist, container, false);
        ButterKnife.inject(this, rootView);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sp must be set before the first load, because loadPleases reads the account id from it.
        sp = SpUtil.getSharePerference(getActivity());
        //注册广播
        myReceiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        // Only "CLOSE" broadcasts are delivered to the receiver, and the listener given to it
        // finishes the host activity.
        intentFilter.addAction("CLOSE");
        getActivity().registerReceiver(myReceiver,intentFilter);
        myReceiver.SetOnUpdateUIListenner(new UpdateUIListenner() {
            @Override
            public void UpdateUI(String str) {
                getActivity().finish();
            }
        });
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting page here makes each return to this screen replace the list with a fresh page
        // 1 instead of appending to it.
        page = 1;
        loadPleases(page);
    }


    private void initView() {
        // The placeholder head image is used both while an avatar loads and when it fails.
        imageOptions=new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
        mPleasesAdapter = new QuickAdapter<Please>(getActivity(), R.layout.listitem_escort) {
            @Override
            protected void convert (final BaseAdapterHelper helper, Please item){
                helper.setText(R.id.username, item.getUser_truename())
                        .setText(R.id.tellphone,item.getUser_mobile())
                        .setText(R.id.time,DateUtils.times(item.getCreate_time()));
                // An empty age is written as is, so the "岁" suffix only follows a non-empty value;
                // a null age leaves the view's current text untouched.
                if (item.getUser_age()!=null){
                    if (item.getUser_age().equals("")) {
                        helper.setText(R.id.old, item.getUser_age());
                    } else {
                        helper.setText(R.id.old, item.getUser_age() + "岁");
                    }
                }
                // The time range is written only when both ends are present, each formatted by
                // DateUtils.times and joined with a hyphen.
                if (item.getAcc_start_time()!=null&& item.getAcc_end_time()!=null) {
                    helper.setText(R.id.textTime, DateUtils.times(item.getAcc_start_time())
                            + "-" + DateUtils.times(item.getAcc_end_time()));
                }
                ImageView imageSex = helper.getView(R.id.seximg);
                if (item.getSex()!=null) {
                    // Any non-null sex other than "男" gets the girl icon.
                    if (item.getSex().equals("男")) {
                        imageSex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
                    } else {
                        imageSex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
                    }
                }
                ImageView userHead = helper.getView(R.id.user_head);
                if (item.getUser_head()!=null) {
                    x.image().bind(userHead, item.getUser_head(),imageOptions);
                }
            }
        };
        //footView
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mPleasesAdapter);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer clicks are ignored; for rows the position maps straight to the adapter
                // because no header views are added.
                if (view == mFooterView) return;
                final Please mp = mPleasesAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ExcortInfoActivity.class);
                intent.putExtra("infoId",mp.getId());
                intent.putExtra("state",mp.getState());
                // Request code 1001 matches the check in onActivityResult.
                startActivityForResult(intent,1001);

            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadPleases(page);
            }
        });
        //滚动加载
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging only runs once a non-empty page has been received, and not while a load
                // is under way.
                if(userpleases==null||userpleases.size()==0||tip.equals("no") || mFooterProgress.getVisibility() == View.VISIBLE)return;
                try {
                    // Paging runs only when the footer is the last visible position. Example: with
                    // 10 rows the footer sits at position 10, so once position 10 is the last
                    // visible one, page goes from 1 to 2 and page 2 is requested.
                    if(view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                        if(tip!=null){
                            if(tip.equals("have")){
                                page++;
                                loadPleases(page);
                            }else {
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

    }
    /**
     * The footer spinner is shown first, which also blocks scroll paging until onFinished hides
     * it. The callbacks read this page parameter, not the field, so each reply is handled as the
     * page it was requested for.
     */
    private void loadPleases(final int page) {
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m","api");
        params.addBodyParameter("c","Request");
        params.addBodyParameter("a","diagnosis_server");
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("acc_id",sp.getString("username",""));


        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                    // tip is overwritten by every reply, page-1 reloads included, and drives both
                    // the footer text below and the scroll listener.
                    tip = GsonUtils.getJsonValue(json.toString(),"tip").toString();
                    // Rows are parsed from the "info" array. A null or empty page 1 shows the empty
                    // view instead; a later empty page keeps the rows and hides the footer.
                    userpleases = GsonUtils.fromJson(json.get("info").toString(), new TypeToken<List<Please>>() {}.getType());



                    if (userpleases!=null&&userpleases.size()!=0) {
                        mUserListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        // Later pages are appended, while page 1 replaces all rows, so a refresh
                        // never duplicates entries.
                        if (page > 1) {
                            mPleasesAdapter.addAll(userpleases);
                        } else {
                            mPleasesAdapter.replaceAll(userpleases);
                        }
                        if (tip != null) {
                            if (tip.equals("have")) {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterMore.setText("加载更多");
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                // Any tip other than "have" hides the footer.
                                mFooterView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    } else if (page > 1) {
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        mUserListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        // This is the only place back is read: an empty page 1 after a detail
                        // result closes the activity.
                        if ("yes".equals(back)){
                            getActivity().finish();
                        }
                    }
                } catch (JsonParseException e) {
                    // A parse failure shows a toast and leaves the adapter's rows as they were.
                    AppException.json(e).makeToast(getActivity());
                }
                // Called directly so the refresh indicator and the footer spinner are cleared
                // after each reply.
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failure hides the list and shows the empty view, even when earlier pages
                // were already on screen.
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mUserListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                onFinished();
            }

            @Override
            public void onFinished() {
                mSwipeRefresh.setRefreshing(false);
                // Hiding the footer progress lets scroll paging run again, since the scroll
                // listener returns early while it is visible.
                mFooterProgress.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onActivityCreated.
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the detail screen triggers a reload; other result codes are
        // ignored.
        if(requestCode == 1001){
            switch(resultCode){
                case 1:
                    back="yes";
                    page = 1;
                    loadPleases(page);
                    break;
            }
        }
    }
}
