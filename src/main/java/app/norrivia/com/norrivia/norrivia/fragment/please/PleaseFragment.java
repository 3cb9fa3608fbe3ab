/*
 * Shows a paged list of requests for the stored account, lets the user tick rows, and sends the
 * ticked ids to the server to cancel or accept them. loadPleases posts a page number, parses the
 * reply's tip and info, and either replaces the adapter's rows (page 1) or appends them. onResume,
 * pull-to-refresh and a successful cancel each restart from page 1, while scrolling the footer
 * into view asks for the next page when tip is "have". Ticking a row flips its model's isCheck
 * flag and adds or removes its id in selected, which cancleOrders and confirmOrders join into a
 * comma list. ButterKnife injection in onCreateView must come before initView, which runs in
 * onActivityCreated and uses the injected views.
 */
package app.norrivia.com.norrivia.norrivia.fragment.please;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.please.SelectedActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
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

public class PleaseFragment extends BaseFragment {


    @InjectView(R.id.listview)
    ListView mUserListView;

    /**
     * Supplies the account name sent as acc_id with every list request.
     */
    SharedPreferences sp;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @InjectView(R.id.empty_view)
    RelativeLayout mEmptyView;

    @InjectView(R.id.select)
    LinearLayout mSelect;

    /**
     * The footer's text and progress bar double as the status line for list loading and
     * cancelling; a visible progress bar also blocks further paging.
     */
    TextView mFooterMore;

    ProgressBar mFooterProgress;

    View mFooterView;

    /**
     * Holds only the rows of the latest list response, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    List<Please> pleases = new ArrayList<Please>();

    /**
     * Ids of the ticked rows, in tick order; joined with commas into the cancel and confirm
     * requests.
     */
    ArrayList<String> selected = new ArrayList<>();

    List<CheckBox> boxes=new ArrayList<>();

    /**
     * The reply's tip value: "have" means more pages exist, and confirmOrders treats anything
     * except "error" as success.
     */
    String tip;

    QuickAdapter<Please> mPleasesAdapter;

    ImageOptions imageOptions = null;

    /**
     * The last page requested. loadPleases overwrites it with its argument.
     */
    int page = 1;

    /**
     * The info rows from a confirm reply; only their count is checked, to decide whether
     * SelectedActivity opens.
     */
    List<Please> userpleases = new ArrayList<Please>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_please, container, false);

        // Must run before anything reads the injected fields, or mSwipeRefresh below is still
        // null.
        ButterKnife.inject(this, rootView);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadPleases reads sp, and onResume calls loadPleases. This runs earlier in the
        // lifecycle, so sp is set by then.
        sp = SpUtil.getSharePerference(getActivity());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, replacing the rows, resetting paging and dropping
        // the ticks, as the new rows come unticked.
        selected.clear();
        loadPleases(1);
    }

    /**
     * Builds the row adapter, adds the footer and installs the click, refresh and scroll
     * listeners; it runs once, from onActivityCreated.
     */
    private void initView() {

        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head).build();

        mPleasesAdapter = new QuickAdapter<Please>(getActivity(),
                R.layout.listitem_please) {
            // Called for each visible row, including recycled row views, so every view state set
            // here must be set on both branches.
            @Override
            protected void convert(BaseAdapterHelper helper, final Please item) {
                helper.setText(R.id.username, item.getUser_truename())
                        .setText(R.id.tellphone, item.getUser_mobile());

                if (item.getUser_age() != null) {
                    // A blank age is shown blank, without the age suffix; a null age leaves
                    // whatever a recycled view last showed.
                    if(item.getUser_age().equals("")){
                        helper.setText(R.id.old, item.getUser_age());
                    }else {
                        helper.setText(R.id.old, item.getUser_age() + "岁");
                    }
                }

                if (item.getCreate_time() != null)
                    helper.setText(R.id.time, DateUtils.times(item.getCreate_time()));


                ImageView sex=helper.getView(R.id.seximg);
                ImageView callPhone=helper.getView(R.id.callPhone);
                final CheckBox box=helper.getView(R.id.isCheck);

                // The checkbox is drawn from the model's isCheck flag rather than kept in the
                // view, so a tick follows its row when list views are recycled.
                if(item.getIsCheck().equals("yes")){
                    box.setChecked(true);
                }else {
                    box.setChecked(false);
                }
                callPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /***************  电话拨打权限申请  ***********************************/
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // ACTION_DIAL opens the dialer with the number filled in; it does
                                // not place the call itself.
                                Intent intent=new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + item.getUser_mobile());
                                intent.setData(data);
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied(String permission) {
                                UIHelper.ToastMessage(getActivity(), "没有权限！");

                            }
                        });
                    }
                });



                // Any sex value other than the exact male string gets the girl icon.
                if(item.getSex().equals("男")){
                    sex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
                }else {
                    sex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
                }

                ImageView img = helper.getView(R.id.user_head);
                if (item.getUser_head() != null)
                    x.image().bind(img, item.getUser_head(), imageOptions);
            }
        };

        // Inflated with no parent; the ListView sets its layout when the footer is added.
        mFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer, null);
        mFooterMore = (TextView) mFooterView
                .findViewById(R.id.listview_foot_more);
        mFooterProgress = (ProgressBar) mFooterView
                .findViewById(R.id.listview_foot_progress);

        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        mUserListView.addFooterView(mFooterView);
        mUserListView.setAdapter(mPleasesAdapter);
        //item单击事件
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Taps on the footer are ignored; every other position is below the adapter's
                // count, because the footer comes after all rows.
                if (view == mFooterView)
                    return;
                final Please please = mPleasesAdapter.getItem(position);
                final CheckBox checkBox=(CheckBox)view.findViewById(R.id.isCheck);
                // Unticking sets the model to "no", unchecks the box, removes the id from selected
                // and removes this checkbox from boxes. Ticking does the reverse, appending the
                // id. remove drops only the first equal id. Two rows sharing an id would still
                // each add a copy.
                if(checkBox.isChecked()){
                    please.setIsCheck("no");
                    checkBox.setChecked(false);
                    selected.remove(please.getId());
                    boxes.remove(checkBox);
                }else {
                    please.setIsCheck("yes");
                    checkBox.setChecked(true);
                    selected.add(please.getId());
                    boxes.add(checkBox);
                }

            }
        });

        // 下拉刷新
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1, which replaces the adapter's rows with
                // unticked ones.
                boxes.clear();
                selected.clear();
                loadPleases(1);
            }

        });

        // Only scroll-state changes matter; onScroll is left empty.
        mUserListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No paging while the last response held no rows, the server said "no" or a load is
                // under way.
                if (pleases == null || pleases.size() == 0 || tip.equals("no") || mFooterProgress.getVisibility() == View.VISIBLE)
                    return;
                try {
                    // The footer's adapter position equals the last visible position only when the
                    // footer is on screen. For example, with 10 rows the footer sits at position
                    // 10.
                    if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition()) {
                        if (tip != null) {
                            if (tip.equals("have")) {
                                // loadPleases stores this same value back into page, so requests
                                // go 2, 3, 4 and so on.
                                page++;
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }
    /*************** 权限回调******************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

    }


    /**
     * Stores the requested page, shows the loading footer, then posts the request; the reply
     * arrives on a later callback, not within this call.
     */
    private void loadPleases(int page) {
        this.page = page;
        mFooterMore.setText("加载中");
        mFooterProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(URLs.HOST_API);//云端api接口IP
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Request");
        params.addBodyParameter("a", "serve_request");
        // An account missing from preferences is sent as an empty acc_id.
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("page", String.valueOf(page));

        x.http().request(HttpMethod.POST, params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            // tip is read from the whole reply and the rows from its info array;
                            // either step can throw JsonParseException, which the catch turns into
                            // a toast.
                            JsonObject infos = GsonUtils.fromJson(result, JsonObject.class);
                            tip = GsonUtils.getJsonValue(infos.toString(),
                                    "tip").toString();
                            pleases  =GsonUtils.fromJson(
                                    infos.get("info").toString(),
                                    new TypeToken<List<Please>>() {}.getType());

                            // An empty first page hides the list and the select bar; an empty later
                            // page keeps the rows already listed.
                            if(pleases!=null&&(pleases.size()!=0||page>1)){
                                mSelect.setVisibility(View.VISIBLE);
                                mUserListView.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                                // A reply for page 3 appends its rows below pages 1 and 2, while a
                                // reply for page 1 discards every row shown before.
                                if (page > 1)
                                    mPleasesAdapter.addAll(pleases);
                                else
                                    mPleasesAdapter.replaceAll(pleases);

                                // With tip "have" the footer stays visible and invites another
                                // page. Any other tip hides the footer, which also stops the
                                // scroll listener from finding it on screen.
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

                            } else{
                                mSelect.setVisibility(View.GONE);
                                mUserListView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JsonParseException e) {
                            AppException.json(e).makeToast(getActivity());
                        }
                        // onFinished is also called directly here; it only stops the refresh
                        // spinner and hides the footer progress bar.
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any network failure or cancellation hides the whole list, even when
                        // earlier pages were already shown.
                        mSelect.setVisibility(View.GONE);
                        mUserListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        onFinished();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        mSelect.setVisibility(View.GONE);
                        mUserListView.setVisibility(View.GONE);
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
     * Bound to the cancel button by the injector; nothing is sent while no row is ticked.
     */
    @OnClick(R.id.cancle)
    void cancle() {
        if (selected.size() != 0)
            cancleOrders();
        else
            UIHelper.ToastMessage(getActivity(), "您没有选择哦！");
    }

    /**
     * Bound to the accept button; nothing is sent while no row is ticked.
     */
    @OnClick(R.id.itssure)
    void sure(){
        if (selected.size() != 0)
            confirmOrders(1);
        else
            UIHelper.ToastMessage(getActivity(), "请选择后受理！");
    }

    /**
     * Posts the ticked ids as id_str. When the reply reports YES, it clears the ticks and reloads
     * page 1. When it does not, it only shows the server's info text, and the ticks stay.
     */
    private void cancleOrders() {
        mFooterMore.setText("取消中");
        mFooterProgress.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(URLs.HOST_API);// 云端api接口IP
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Request");
        params.addBodyParameter("a", "request_cancel");
        String orders="";
        if(selected.size()!=0){
            orders=listToString(selected);
        }
        params.addBodyParameter("id_str", orders);

        x.http().request(HttpMethod.POST, params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Unlike loadPleases, this parse is not wrapped in a try, so a malformed
                        // reply is not caught here.
                        Result resul = GsonUtils.fromJson(result,Result.class);
                        if(!resul.YES()){
                            UIHelper.ToastMessage(getActivity(), resul.info.toString());
                        }else {
                            UIHelper.ToastMessage(getActivity(), resul.info.toString());
                            selected.clear();
                            loadPleases(1);
                        }
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        mFooterMore.setText("取消失败");
                        onFinished();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        mFooterMore.setText("取消失败");
                        onFinished();
                    }

                    @Override
                    public void onFinished() {
                        mSwipeRefresh.setRefreshing(false);
                        mFooterProgress.setVisibility(View.GONE);
                    }
                });
    }

    // 受理
    private void confirmOrders(int page) {

        // Posts the ticked ids as order_id and always sends page 1.
        RequestParams params = new RequestParams(URLs.HOST_API);// 云端api接口IP
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Request");
        params.addBodyParameter("a", "confirm");
        String orders="";
        if(selected.size()!=0){
            orders=listToString(selected);
        }
        params.addBodyParameter("order_id", orders);
        params.addBodyParameter("page", String.valueOf(1));

        x.http().request(HttpMethod.POST, params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the fragment has left its activity;
                        // getActivity is then null, and the toast and finish calls below would
                        // fail.
                        if (getActivity() == null) return;
                        try {
                            JsonObject infos = GsonUtils.fromJson(result, JsonObject.class);
                            tip = GsonUtils.getJsonValue(infos.toString(),
                                    "tip").toString();

                            if (tip != null) {
                                // Any tip except "error" counts as success. For example, "have"
                                // and "no" both show the success toast, and a null tip shows
                                // nothing.
                                if (!tip.equals("error")) {
                                    UIHelper.ToastMessage(getActivity(),
                                            "受理成功！");
                                    boxes.clear();
                                    userpleases = GsonUtils.fromJson(
                                            infos.get("info").toString(),
                                            new TypeToken<List<Please>>() {
                                            }.getType());

                                    if (userpleases != null
                                            && userpleases.size() != 0) {
                                        // SelectedActivity receives the ticked ids only when the
                                        // reply's info has rows. The host activity finishes either
                                        // way once the reply counts as success.
                                        startActivity(new Intent(getActivity(), SelectedActivity.class).putStringArrayListExtra("pleases", selected));
                                    }
                                    getActivity().finish();
                                } else {
                                    UIHelper.ToastMessage(getActivity(),
                                            "受理失败！");
                                }
                            }

                        } catch (JsonParseException e) {
                            AppException.json(e).makeToast(getActivity());
                        }
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (getActivity() == null) return;
                        UIHelper.ToastMessage(getActivity(),
                                "受理失败！");
                        onFinished();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        if (getActivity() == null) return;
                        UIHelper.ToastMessage(getActivity(),
                                "受理失败！");
                        onFinished();
                    }

                    // Left empty because this request starts neither the footer progress bar nor
                    // the refresh spinner.
                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Joins elements with commas and no trailing comma. For example, ["12","7","30"] gives
     * "12,7,30". A null or empty list gives "", and a null element is written as "null".
     */
    public static <T> String listToString(List<T> list) {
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
}
