/*
 * Shows one service order's details and lets the user start it or finish it through xUtils POST
 * requests to URLs.HOST_API. The host activity's intent supplies infoId, state and schedul in
 * onActivityCreated, and initView uses state and schedul to decide whether the bottom area with
 * the start switch or the view button is shown. Every onResume reloads the order with getInfo,
 * which fills the text views and caches the fields that startServe and start copy into the intent
 * for StartExcortActivity. setOver ends the order and closes the activity on success. A broadcast
 * receiver registered for "CLOSE" lives from onActivityCreated until onDestroy.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.StartExcortActivity;
import app.norrivia.com.norrivia.norrivia.model.Please;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.StartInfo;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.push.MyReceiver;
import app.norrivia.com.norrivia.norrivia.push.UpdateUIListenner;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.kyleduo.switchbutton.SwitchButton;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ExcortInfoFragment extends BaseFragment {

    @InjectView(R.id.beginswitch)
    SwitchButton mBeginSwitch;
    @InjectView(R.id.loading_bar)
    RelativeLayout mLoadingBar;
    @InjectView(R.id.hospitail)
    TextView mHospital;
    @InjectView(R.id.type)
    TextView mType;
    @InjectView(R.id.expert)
    TextView mExpert;
    @InjectView(R.id.place)
    TextView mPlace;
    @InjectView(R.id.time)
    TextView mTime;
    @InjectView(R.id.timeduan)
    TextView mTimeDuan;
    @InjectView(R.id.zhuyishixiang)
    TextView mZhuYi;
    @InjectView(R.id.user_head)
    ImageView mUserHead;
    @InjectView(R.id.username)
    TextView mUserName;
    @InjectView(R.id.seximg)
    ImageView mSexImg;
    @InjectView(R.id.old)
    TextView mOld;
    @InjectView(R.id.tellphone)
    TextView mTellPhone;
    @InjectView(R.id.timesee)
    TextView mTimeSee;
    /**
     * Order id taken from the intent; it is posted as "id" to serverinfo and slide_begin, but as
     * "order_id" to end_schdule.
     */
    String infoId;
    /**
     * "2" shows the start switch and makes start() do nothing; onActivityResult sets "3"; null
     * leaves the layout defaults and also makes start() do nothing.
     */
    String state;
    /**
     * Only the exact value "schedul" has an effect: it hides both the bottom area and the view
     * button.
     */
    String schedul;
    /**
     * Starts as an empty Please so that start() and startServe can call its getters before any
     * load succeeds; each successful getInfo replaces it.
     */
    Please mPlease = new Please();
    @InjectView(R.id.bottom_rela)
    RelativeLayout mBottomRela;
    @InjectView(R.id.viewbtn)
    RelativeLayout mViewBtn;
    @InjectView(R.id.nux_sign_in_progress_bar)
    RelativeLayout mLoadingBarOver;
    @InjectView(R.id.over)
    TextView mOver;

    /**
     * userHead through old are filled by getInfo and forwarded as intent extras; they stay null
     * until a load succeeds.
     */
    String userHead;
    String userName;
    String time;
    String sex;
    String tellNum;
    String old;
    String hospital;
    String liveNum;
    @InjectView(R.id.aboveText)
    TextView mAboveText;
    /**
     * Built in initView; getInfo reads it, which works because onActivityCreated always runs
     * before the first onResume.
     */
    ImageOptions imageOptions = null;
    MyReceiver myReceiver = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_excortinfo, container, false);
        // The annotated view fields are null until this runs, so nothing may touch them before
        // onCreateView returns.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three values come from the host activity's intent; an absent extra yields null,
        // which initView and start treat as no state.
        infoId = getActivity().getIntent().getStringExtra("infoId");
        state = getActivity().getIntent().getStringExtra("state");
        schedul = getActivity().getIntent().getStringExtra("schedul");
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE");
        // Registered on the activity, so the matching unregister in onDestroy must go through the
        // same activity.
        getActivity().registerReceiver(myReceiver, intentFilter);
        myReceiver.SetOnUpdateUIListenner(new UpdateUIListenner() {

            @Override
            public void UpdateUI(String count) {
                // The count argument is ignored; any update from the receiver closes the host
                // activity.
                getActivity().finish();
            }
        });
        // Must follow the intent reads above, since initView decides visibility from state and
        // schedul.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the screen after returning from StartExcortActivity.
        getInfo();
    }

    @OnClick(R.id.over)
    void overEscort() {
        setOver();
    }

    /**
     * With state "2" the bottom area is shown and the view button hidden, any other non-null state
     * does the reverse, and null changes neither; the switch is unchecked either way.
     */
    private void initView() {
        if (state != null) {
            if (state.equals("2")) {
                mBottomRela.setVisibility(View.VISIBLE);
                mBeginSwitch.setChecked(false);
                mViewBtn.setVisibility(View.GONE);
            } else {
                mBottomRela.setVisibility(View.GONE);
                mBeginSwitch.setChecked(false);


                mViewBtn.setVisibility(View.VISIBLE);
            }
        }
        // Checked after state so it overrides it: state "2" with schedul "schedul" ends with both
        // areas hidden.
        if (schedul != null && schedul.equals("schedul")) {
            mBottomRela.setVisibility(View.GONE);
            mViewBtn.setVisibility(View.GONE);
        }
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
        mBeginSwitch.setTextColor(getResources().getColor(R.color.color_main));
        // Only a change to checked starts the request; startServe's onFinished unchecks the switch
        // again, which fires this listener with false and is ignored.
        mBeginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAboveText.setVisibility(View.GONE);
                    startServe();
                }
            }
        });

    }

    @OnClick(R.id.rela)
    void beginRela() {
        start();
    }

    @OnClick(R.id.linearFirst)
    void beginLinF() {
        start();
    }

    @OnClick(R.id.linearS)
    void beginLinS() {
        start();
    }

    @OnClick(R.id.lineT)
    void beginLinT() {
        start();
    }

    @OnClick(R.id.linearF)
    void beginLinFOU() {
        start();
    }

    @OnClick(R.id.linearfive)
    void beginLinFive() {
        start();
    }

    /**
     * Loads the order with action serverinfo and, when tip is "success", parses the "info" object
     * into Please and fills the views.
     */
    private void getInfo() {
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "serverinfo");
        params.addBodyParameter("id", infoId);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the fragment is detached; returning early keeps
                // getResources and getActivity from being used without an activity.
                if (getActivity() == null) return;
                try {
                    JsonObject json = GsonUtils.fromJson(s, JsonObject.class);
                    String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    if (tip != null) {
                        if (tip.equals("success")) {
                            Please please = GsonUtils.fromJson(json.get("info").toString(), Please.class);
                            mPlease = please;
                            // The avatar is bound only for a non-empty URL; otherwise the image
                            // already in the view stays.
                            if (please.getUser_head() != null && !please.getUser_head().equals("")) {
                                x.image().bind(mUserHead,
                                        please.getUser_head(), imageOptions);
                            }
                            if (please.getSex() != null) {
                                // Only an exact match of the compared literal selects the boy
                                // icon; any other non-null value, even empty, selects the girl
                                // icon, and null leaves the image unchanged.
                                if (please.getSex().equals("男")) {
                                    mSexImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
                                } else
                                    mSexImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
                            }
                            mUserName.setText(please.getUser_truename());
                            mTellPhone.setText(please.getUser_mobile());
                            mOld.setText(please.getUser_age());
                            mTimeSee.setText(please.getCreate_time());
                            mHospital.setText(please.getHospital());
                            mExpert.setText(please.getExpert());
                            mPlace.setText(please.getPlace());
                            mTime.setText(please.getTime());
                            mTimeDuan.setText(please.getTime_dur());
                            mType.setText(please.getType());
                            mZhuYi.setText(please.getNote());


                            // Cached so that start() and startServe can pass them on without
                            // re-reading the views.
                            userHead = please.getUser_head();
                            userName = please.getUser_truename();
                            time = please.getTime();
                            sex = please.getSex();
                            tellNum = please.getUser_mobile();
                            old = please.getUser_age();

                        } else {
                            // For any other tip the raw "info" element is shown; toString on a
                            // JSON string keeps its quotes.
                            UIHelper.ToastMessage(getActivity(), json.get("info")
                                    .toString());
                        }
                    }

                } catch (JsonParseException e) {
                    AppException.json(e).makeToast(getActivity());
                }
                onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException e) {
                onFinished();
            }

            @Override
            public void onFinished() {
                mLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches on resultCode, not requestCode: result 101 from the started activity sets state to
     * "3", which is not "2", so later taps still open StartExcortActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {

            case 101:
                state = "3";
                break;
        }
    }

    /**
     * Posts slide_begin for the order; on success it hides the bottom area, shows the view button
     * and opens StartExcortActivity with request code 101.
     */
    private void startServe() {
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "slide_begin");
        params.addBodyParameter("id", infoId);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JsonObject json = GsonUtils.fromJson(s, JsonObject.class);
                    String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                    if (tip != null) {
                        if (tip.equals("success")) {
                            StartInfo info = GsonUtils.fromJson(json.get("info").toString(), StartInfo.class);
                            mBottomRela.setVisibility(View.GONE);

                            mViewBtn.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(getActivity(), StartExcortActivity.class);
                            intent.putExtra("infoId", infoId);
                            intent.putExtra("userHead", userHead);
                            intent.putExtra("userName", userName);
                            intent.putExtra("tellNum", tellNum);
                            intent.putExtra("sex", sex);
                            intent.putExtra("time", time);
                            intent.putExtra("old", old);
                            // hospital, code, thistime and type are read from mPlease, so they
                            // reflect the last successful getInfo or are null before one.
                            intent.putExtra("hospital", mPlease.getHospital());
                            intent.putExtra("code", mPlease.getLive_number());
                            intent.putExtra("thistime", mPlease.getIs_time());
                            intent.putExtra("type", mPlease.getType());
                            startActivityForResult(intent, 101);
                        } else {
                            UIHelper.ToastMessage(getActivity(), "开始失败！");
                        }
                    }

                } catch (JsonParseException e) {
                    AppException.json(e).makeToast(getActivity());
                }
                onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException e) {
                onFinished();
            }

            @Override
            public void onFinished() {
                // The switch is reset on every outcome, success, error or cancel, so the user can
                // slide again.
                mBeginSwitch.setChecked(false);
                mLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Disables mOver for the request's lifetime so repeated taps cannot send further end requests;
     * onFinished re-enables it.
     */
    private void setOver() {
        mOver.setEnabled(false);
        mLoadingBarOver.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "end_schdule");
        params.addBodyParameter("order_id", infoId);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Result resul = GsonUtils.fromJson(s, Result.class);
                if (!resul.YES()) {
                    UIHelper.ToastMessage(getActivity(), "完成失败！");
                } else {
                    UIHelper.ToastMessage(getActivity(), "完成！");
                    Intent intent = new Intent();
                    // Result code 1 tells whichever activity launched the host that the order was
                    // completed before it finishes.
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
                onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException e) {
                onFinished();
            }

            @Override
            public void onFinished() {
                mLoadingBarOver.setVisibility(View.GONE);
                mOver.setEnabled(true);
            }
        });
    }

    /**
     * Opens StartExcortActivity only when state is non-null and not "2". It sends the same extras
     * as startServe, except that thistime carries the cached time and createtime is added.
     */
    private void start() {
        if (state != null) {
            if (!state.equals("2")) {
                Intent intent = new Intent(getActivity(), StartExcortActivity.class);
                intent.putExtra("infoId", infoId);
                intent.putExtra("userHead", userHead);
                intent.putExtra("userName", userName);
                intent.putExtra("tellNum", tellNum);
                intent.putExtra("sex", sex);
                intent.putExtra("time", time);
                intent.putExtra("old", old);
                intent.putExtra("hospital", mPlease.getHospital());
                intent.putExtra("code", mPlease.getLive_number());
                intent.putExtra("thistime", time);
                intent.putExtra("type", mPlease.getType());
                intent.putExtra("createtime", mPlease.getCreate_time());
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated on the same activity.
        getActivity().unregisterReceiver(myReceiver);
    }
}
