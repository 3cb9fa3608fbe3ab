/*
 * Screen that fills in and posts a service plan for one order. onActivityCreated reads the order
 * id, the patient details and three mode strings from the launching Intent, shows the patient
 * details, and loads hospital and diagnosis-type lists from the server into two spinners. A date
 * picker and a time picker both report back to this fragment; the shared field tag records which
 * of the three time fields the next pick is for. Pressing submit posts the form directly or after
 * a confirmation dialog, depending on the bespoke extra, and on success either broadcasts CLOSE or
 * returns result code 2 with the order id.
 */
package app.norrivia.com.norrivia.norrivia.fragment.make;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.model.Diagnosetype;
import app.norrivia.com.norrivia.norrivia.model.Hospital;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.DateUtils;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The fragment itself is the listener for both pickers; initView creates both dialogs with this as
 * the callback, so each pick lands in onDateSet or onTimeSet.
 */
public class CustomMakeFragment extends BaseFragment implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener, com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener {

    @InjectView(R.id.hospital)
    Spinner mHospital;
    @InjectView(R.id.gettype)
    Spinner mType;
    @InjectView(R.id.loading_bar)
    RelativeLayout mLoadingBar;
    @InjectView(R.id.expert)
    EditText mExpert;
    @InjectView(R.id.place)
    EditText mPlace;
    @InjectView(R.id.kanTime)
    TextView mKanTime;
    @InjectView(R.id.brginTime)
    TextView mBeginTime;
    @InjectView(R.id.endTime)
    TextView mEndTime;
    @InjectView(R.id.zhuyishixiang)
    EditText mZhuYi;
    @InjectView(R.id.right_button)
    TextView mSubmit;
    @InjectView(R.id.user_head)
    ImageView mUserHead;
    @InjectView(R.id.username)
    TextView mUserName;
    @InjectView(R.id.seximg)
    ImageView mUserSex;
    @InjectView(R.id.old)
    TextView mUserAge;
    @InjectView(R.id.tellphone)
    TextView mUserPhone;
    @InjectView(R.id.pleasetime)
    TextView mUserPleaseTime;

    /**
     * The two adapters are created in initView and filled only when the planinfo request succeeds,
     * so the spinners are empty until then.
     */
    private DiaTypeSpinnerAdapter mDiaTypeAdapter;
    private HospitalSpinnerAdapter mHospitalAdapter;
    List<Hospital> hospitals = new ArrayList<Hospital>();
    List<Diagnosetype> diagnosetypes = new ArrayList<Diagnosetype>();
    com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    com.sleepbot.datetimepicker.time.TimePickerDialog timePickerDialog;
    Calendar calendar;
    String date;
    String bespoke;
    String beginTime; //开始时间
    String endTime; //结束时间
    //0代表看诊日期(不能早于当前日期)，1代表开始时间(不能小于当前时间)，2代表结束时间(要大于开始时间)
    int tag = 0;
    ImageOptions imageOptions = null;
    /**
     * beginDateTime stays null until a begin time passes its check, and selectEndtime will not
     * open the picker while it is null; endDateTime is only ever written.
     */
    Date beginDateTime = null;
    Date endDateTime = null;
    /**
     * These ids are filled only by the spinner selection listeners and are posted as "hospital"
     * and "type"; they stay null until a selection event fires.
     */
    String mHospitalId;
    String mTypeId;
    SharedPreferences sp;
    String order_id;
    String userName;
    String userHead;
    String userSex;
    String userPhone;
    String userAge;
    String pleaseTime;
    String state;
    /**
     * Holds the "type" extra. A value of "start" makes a successful post broadcast CLOSE instead
     * of returning a result.
     */
    String start = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custommake, container, false);
        // Fields marked with @InjectView are null until this call, so nothing may touch them
        // before onCreateView has run.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All extras are read before initView because initView writes the patient details into the
        // views.
        sp = SpUtil.getSharePerference(getActivity());
        order_id = getActivity().getIntent().getStringExtra("order_id");
        userName = getActivity().getIntent().getStringExtra("userName");
        userHead = getActivity().getIntent().getStringExtra("userHead");
        userSex = getActivity().getIntent().getStringExtra("userSex");
        userPhone = getActivity().getIntent().getStringExtra("userPhone");
        userAge = getActivity().getIntent().getStringExtra("userAge");
        pleaseTime = getActivity().getIntent().getStringExtra("pleaseTime");
        state = getActivity().getIntent().getStringExtra("state");
        bespoke = getActivity().getIntent().getStringExtra("bespoke");
        start = getActivity().getIntent().getStringExtra("type");
        // initView must run first: getSpinnerInfo's success callback calls setData on adapters
        // that initView creates.
        initView();
        getSpinnerInfo();
    }

    /**
     * Leaving without posting still returns result code 2, but with an empty order_id, whereas a
     * successful post sends the real one.
     */
    @OnClick(R.id.left_button)
    void back() {
        Intent intent = new Intent();
        intent.putExtra("order_id", "");
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    @OnClick(R.id.kanTime)
    void selectKantime() {
        // Marks the pick as the visit date; the picker allows years 2015 to 2028 and stays open
        // after a single tap on a day.
        tag = 0;
        datePickerDialog.setVibrate(isVibrate());
        datePickerDialog.setYearRange(2015, 2028);
        datePickerDialog.setCloseOnSingleTapDay(false);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
    }

    @OnClick(R.id.brginTime)
    void selectBegintime() {
        // Marks the pick as the begin time for onTimeSet; the same timePickerDialog instance is
        // shared with the end-time pick.
        tag = 1;
        timePickerDialog.setVibrate(isVibrate());
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getActivity().getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    @OnClick(R.id.endTime)
    void selectEndtime() {
        // The end time can be picked only after a begin time has passed its check, because
        // onTimeSet compares the end against beginDateTime.
        if (beginDateTime == null){
            UIHelper.ToastMessage(getActivity(),"请选择开始时间！");
        }else {
            tag = 2;
            timePickerDialog.setVibrate(isVibrate());
            timePickerDialog.setCloseOnSingleTapMinute(false);
            timePickerDialog.show(getActivity().getSupportFragmentManager(), TIMEPICKER_TAG);
        }
    }
    /**
     * 0---直接提交  1---弹窗确认后预约
     */
    @OnClick(R.id.right_button)
    void setmSubmit() {
        // A null bespoke, or any value other than "0" or "1", makes the submit button do nothing.
        if (bespoke != null){
            if (bespoke.equals("0")){
                submit();
            }else if (bespoke.equals("1")){
                showDialog();
            }
        }
    }

    private void initView() {
        // The test head image is shown while the avatar loads and also when loading fails.
        imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_test_head).setFailureDrawableId(R.mipmap.ic_test_head).build();
        mUserName.setText(userName);
        mUserAge.setText(userAge);
        mUserPhone.setText(userPhone);
        mUserPleaseTime.setText(pleaseTime);
        // "男" shows the boy icon and any other non-null value shows the girl icon; a null sex
        // leaves the image as the layout set it.
        if (userSex != null) {
            if (userSex.equals("男")) {
                mUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_boy));
            } else {
                mUserSex.setImageDrawable(getResources().getDrawable(R.mipmap.ic_girl));
            }
        }
        // The avatar is bound only for a non-empty URL, so an empty or missing one keeps the
        // layout's default image.
        if (userHead != null && !userHead.equals("")) {
            x.image().bind(mUserHead, userHead, imageOptions);
        }
        mHospital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is looked up in the adapter's current list, so the stored id
                // always matches the entry shown at that position.
                Hospital hospital = (Hospital) mHospitalAdapter.getItem(position);
                mHospitalId = hospital.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Diagnosetype diagnosetype = (Diagnosetype) mDiaTypeAdapter.getItem(position);
                mTypeId = diagnosetype.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both pickers start on the current date and time; the calendar is captured once here, so
        // reopening a picker later does not refresh its start point.
        calendar = Calendar.getInstance();
        datePickerDialog = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), isVibrate());
        timePickerDialog = com.sleepbot.datetimepicker.time.TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
        mHospitalAdapter = new HospitalSpinnerAdapter(getActivity());
        mDiaTypeAdapter = new DiaTypeSpinnerAdapter(getActivity());
        mHospital.setAdapter(mHospitalAdapter);
        mType.setAdapter(mDiaTypeAdapter);
    }


    /**
     * Posts action planinfo for this order_id and reads info.hospital and info.diagnose_type from
     * the JSON reply into the two lists and their adapters. On a JsonParseException it shows a
     * toast and the spinners keep their previous data. Every callback path ends in onFinished,
     * which hides the loading bar.
     */
    private void getSpinnerInfo() {
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "planinfo");
        params.addBodyParameter("order_id", order_id);
        x.http()
                .request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                            // Reading "tip" here runs the library's lookup on the reply before
                            // info is read; its value is discarded.
                            GsonUtils.getJsonValue(json.toString(), "tip").toString();
                            JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                            hospitals = GsonUtils.fromJson(info.get("hospital").toString(), new TypeToken<List<Hospital>>() {
                            }.getType());
                            diagnosetypes = GsonUtils.fromJson(info.get("diagnose_type").toString(), new TypeToken<List<Diagnosetype>>() {
                            }.getType());
                            // setData only swaps the list reference, so notifyDataSetChanged is
                            // needed for the spinner to redraw.
                            mHospitalAdapter.setData(hospitals);
                            mHospitalAdapter.notifyDataSetChanged();
                            mDiaTypeAdapter.setData(diagnosetypes);
                            mDiaTypeAdapter.notifyDataSetChanged();
                        } catch (JsonParseException e) { //json解析错误
                            AppException.json(e).makeToast(getActivity());
                        }
                        onFinished();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onFinished();
                    }

                    @Override
                    public void onFinished() {
                        mLoadingBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Posts action plandown with the form fields. The submit button is disabled until onFinished
     * re-enables it, so a second tap cannot send a second request while this one is running.
     */
    private void submit() {
        mSubmit.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "plandown");
        // The account id is the "username" entry stored in shared preferences, or an empty string
        // when that entry is absent.
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("sex", userSex);
        params.addBodyParameter("hospital", mHospitalId);
        params.addBodyParameter("type", mTypeId);
        params.addBodyParameter("expert", mExpert.getText().toString());
        params.addBodyParameter("place", mPlace.getText().toString());
        params.addBodyParameter("timed", mKanTime.getText().toString());
        // Joins the visit date with each time, e.g. date text D, begin "9:5" and end "10:30" give
        // "D 9:5,D 10:30".
        params.addBodyParameter("time_dur", mKanTime.getText().toString()+" "+beginTime+","+mKanTime.getText().toString()+" "+endTime);
        params.addBodyParameter("memo", mZhuYi.getText().toString());
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("bespoke",bespoke);
        x.http()
                .request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Result resul = GsonUtils.fromJson(result, Result.class);
                        // When the Result is not YES, its info is shown as a toast and the screen
                        // stays open for another try.
                        if (!resul.YES()) {
                            UIHelper.ToastMessage(getActivity(), resul.info.toString());
                        } else {
                            /**
                             * 判断是否是立即
                             */
                            if (start != null){
                                if (start.equals("start")){
                                    Intent intent = new Intent();
                                    intent.putExtra("key", "close"); //给广播设置参数
                                    intent.setAction("CLOSE"); //设置广播动作
                                    getActivity().sendBroadcast(intent);
                                    Log.e("+++++","发送广播");
                                    getActivity().finish();
                                }
                            }else {
                                UIHelper.ToastMessage(getActivity(), resul.info.toString());
                                Intent intent = new Intent();
                                intent.putExtra("order_id", order_id);
                                getActivity().setResult(2, intent);
                                getActivity().finish();
                            }
                        }
                        onFinished();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onFinished();
                    }

                    @Override
                    public void onFinished() {
                        mSubmit.setEnabled(true);
                        mLoadingBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same form and flow as submit, but it posts action re_plandown. It runs only from the
     * confirmation dialog, that is when bespoke is "1", and its "start" path also shows the
     * server's info as a toast.
     */
    private void yuyue() {
        mSubmit.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverplan");
        params.addBodyParameter("a", "re_plandown");
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("sex", userSex);
        params.addBodyParameter("hospital", mHospitalId);
        params.addBodyParameter("type", mTypeId);
        params.addBodyParameter("expert", mExpert.getText().toString());
        params.addBodyParameter("place", mPlace.getText().toString());
        params.addBodyParameter("timed", mKanTime.getText().toString());
        params.addBodyParameter("time_dur", mKanTime.getText().toString()+" "+beginTime+","+mKanTime.getText().toString()+" "+endTime);
        params.addBodyParameter("memo", mZhuYi.getText().toString());
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("bespoke",bespoke);
        x.http()
                .request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Result resul = GsonUtils.fromJson(result, Result.class);
                        if (!resul.YES()) {
                            UIHelper.ToastMessage(getActivity(), resul.info.toString());
                        } else {
                            if (start != null){
                                if (start.equals("start")){
                                    Intent intent = new Intent();
                                    intent.putExtra("key", "close"); //给广播设置参数
                                    intent.setAction("CLOSE"); //设置广播动作
                                    getActivity().sendBroadcast(intent);
                                    Log.e("+++++","发送广播");
                                    UIHelper.ToastMessage(getActivity(), resul.info.toString());
                                    getActivity().finish();
                                }
                            }else {
                                UIHelper.ToastMessage(getActivity(), resul.info.toString());
                                Intent intent = new Intent();
                                intent.putExtra("order_id", order_id);
                                getActivity().setResult(2, intent);
                                getActivity().finish();
                            }
                        }
                        onFinished();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        onFinished();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onFinished();
                    }

                    @Override
                    public void onFinished() {
                        mSubmit.setEnabled(true);
                        mLoadingBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        switch (tag) {
            case 0:
                // The picker's month is zero-based, hence the +1: picking month 2, day 7 builds
                // "year-3-7" before DateUtils.getTodayS normalises it.
                String time = DateUtils.getTodayS(year + "-" + (month + 1) + "-" + day);
                Date date = null;
                try {
                    date = DateUtils.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The current time is formatted and parsed again, so both sides of the comparison
                // go through the same DateUtils pattern.
                Date date1 = new Date();
                String today = DateUtils.format(date1);
                try {
                    date1 = DateUtils.parse(today);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The chosen day is displayed only when DateUtils.compareDate accepts it against
                // today; if parsing failed, date is still null when it reaches this comparison.
                if (DateUtils.compareDate(date, date1)) {
                    mKanTime.setText(DateUtils.format(date));
                } else {
                    UIHelper.ToastMessage(getActivity(), "不能早于当前日期哦！");
                }
                break;
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // beginTime and endTime keep hour and minute unpadded, e.g. 9 and 5 give "9:5"; each is
        // stored only when its check passes, so what is posted is what is shown.
        switch (tag) {
            case 1:
                String begin = hourOfDay + ":" + minute;
                Date beginDate = null;
                try {
                    // ConverToDate turns the H:m string into a Date for display and for the
                    // end-time comparison; if it throws, beginDate stays null.
                    beginDate = DateUtils.ConverToDate(begin);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The begin is checked on the picked day (today while none is picked) against now.
                Date date = new Date();
                String day = mKanTime.getText().length() > 0 ? mKanTime.getText().toString() : DateUtils.format(date);
                String s = day + " " + begin;
                Date date1 = null;
                try {
                    // The pattern reads the unpadded H:m form used by begin, so "9:5" parses
                    // without zero-padding.
                    date1 = new SimpleDateFormat("yyyy-MM-dd H:m").parse(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The begin time changes only when the check passes; a rejected pick leaves the
                // previous one shown and stored.
                if (DateUtils.compareDate(date1, date)) {
                    beginTime = begin;
                    beginDateTime = beginDate;
                    mBeginTime.setText(DateUtils.format(beginDateTime,"HH:mm"));
                } else {
                    UIHelper.ToastMessage(getActivity(), "不能小于当前时间！");
                }
                break;
            case 2:
                String end = hourOfDay + ":" + minute;
                Date endDate = null;
                try {
                    endDate = DateUtils.ConverToDate(end);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The end is checked only against the stored begin time; both come from
                // ConverToDate, so the visit date plays no part in this check.
                if (DateUtils.compareDate(endDate, beginDateTime)) {
                    endTime = end;
                    endDateTime = endDate;
                    mEndTime.setText(DateUtils.format(endDateTime,"HH:mm"));
                } else {
                    UIHelper.ToastMessage(getActivity(), "开始时间不能大于结束时间！");
                }
                break;
        }
    }

    /**
     * Always returns false, so both pickers are created and shown with vibration off.
     */
    private boolean isVibrate() {
        return false;
    }

    /**
     * Backs the hospital spinner. data starts as an empty list, so getCount is 0 until setData
     * hands in the server list. The caller must call notifyDataSetChanged after setData.
     */
    public class HospitalSpinnerAdapter extends BaseAdapter {
        List<Hospital> data = Collections.emptyList();
        private Context mContext;

        public HospitalSpinnerAdapter(Context context) {
            mContext = context;
        }

        public HospitalSpinnerAdapter(Context context, List<Hospital> data) {
            mContext = context;
            this.data = data;
        }

        public void setData(List<Hospital> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The hospital id string is parsed as a long, so a non-numeric id throws
            // NumberFormatException here.
            return Long.valueOf(data.get(position).getId());
        }

        /**
         * A recycled row keeps its TextView in the view tag, which avoids a findViewById on each
         * bind; only a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spinneritem, null);
                txt = (TextView) convertView.findViewById(R.id.textitem);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }
            Hospital hospital = data.get(position);
            txt.setText(hospital.getName());
            return convertView;
        }
    }

    /**
     * Same pattern as HospitalSpinnerAdapter but for diagnosis types: an empty list until setData,
     * a string id parsed as a long, and a TextView cached in the row tag.
     */
    public class DiaTypeSpinnerAdapter extends BaseAdapter {
        List<Diagnosetype> data = Collections.emptyList();
        private Context mContext;

        public DiaTypeSpinnerAdapter(Context context) {
            mContext = context;
        }

        public DiaTypeSpinnerAdapter(Context context, List<Diagnosetype> data) {
            mContext = context;
            this.data = data;
        }

        public void setData(List<Diagnosetype> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.valueOf(data.get(position).getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spinneritem, null);
                txt = (TextView) convertView.findViewById(R.id.textitem);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }
            Diagnosetype diagnosetype = data.get(position);
            txt.setText(diagnosetype.getName());
            return convertView;
        }
    }

    /**
     * Builds the confirmation used when bespoke is "1". The custom layout is set on the window
     * after show(), because AlertDialog installs its own content when first shown and would
     * replace a view set earlier. Confirm dismisses the dialog and then calls yuyue. Cancel or a
     * touch outside only dismisses it.
     */
    private void showDialog(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_make,null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mydialogstyle);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(view);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView calcle = (TextView) view.findViewById(R.id.calcle);
        content.setText("预约后会自动完成当前陪诊，是否继续？");
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                yuyue();
            }
        });
        calcle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
