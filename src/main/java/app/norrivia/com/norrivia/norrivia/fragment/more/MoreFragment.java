/*
 * Offers the duty menu for a signed-in account. Four rows open other screens, and the leave row
 * runs an off-duty flow. onActivityCreated loads preferences and shows the leave row unless the
 * stored state is '0'. leave opens a dialog with two mutually exclusive checkboxes. OK calls
 * outWork only when the second box is checked. outWork POSTs the off-duty request while blocking
 * repeat clicks. When the server confirms, or reports the account as already off duty, it stores
 * state '0', clears acc_login_id, starts NotOnlineMainActivity and finishes the current activity.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.main.NotOnlineMainActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.CustomerserviceActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.GuideActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.MessageActivity;
import app.norrivia.com.norrivia.norrivia.activity.more.ScheduleActivity;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MoreFragment extends BaseFragment {

    @InjectView(R.id.leavego) TextView mLeavego;
    @InjectView(R.id.nux_sign_in_progress_bar) RelativeLayout mLoadingBar;
    /**
     * Row holding the leave control. It is visible only while the stored state is not '0'.
     */
    @InjectView(R.id.relaLeave)RelativeLayout mRelaLeave;

    /**
     * Set in onActivityCreated. outWork reads the account from it, so outWork must not run before
     * then.
     */
    SharedPreferences sp;

    @Override public @Nullable View onCreateView(LayoutInflater inflater,
                                                 ViewGroup container,
                                                 Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    /**
     * 查看日程
     */
    @OnClick(R.id.seeschedule)void schedule(){
        UIHelper.startActivity(getActivity(),ScheduleActivity.class);
    }

    /**
     * 联系客服
     */
    @OnClick(R.id.contactserve)void contact(){
        UIHelper.startActivity(getActivity(),CustomerserviceActivity.class);
    }

    /**
     * 消息
     */
    @OnClick(R.id.msg)void msg(){
        UIHelper.startActivity(getActivity(), MessageActivity.class);
    }

    /**
     * 使用指南
     */
    @OnClick(R.id.guide)void guide(){
        UIHelper.startActivity(getActivity(),GuideActivity.class);
    }

    /**
     * 离岗
     */
    @OnClick(R.id.leavego)void leave(){
        // Builds the off-duty dialog from a custom layout. The user picks one of two options, and
        // only the second, xbox, lets OK continue to outWork.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_leave, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window is customized, so setContentView below replaces
        // the content the AlertDialog puts in place when shown.
        dialog.show();
        Window window = dialog.getWindow();
        // A ColorDrawable with no color is transparent, and a dimAmount of 0 leaves the screen
        // behind undimmed.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount=0.0f;
        window.setAttributes(params);
        window.setContentView(view);

        final CheckBox jbox = (CheckBox) view.findViewById(R.id.jiao);
        final CheckBox xbox = (CheckBox)view.findViewById(R.id.xia);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        RelativeLayout relajiao = (RelativeLayout)view.findViewById(R.id.relajiao);
        RelativeLayout relaxia = (RelativeLayout)view.findViewById(R.id.relaxia);

        // Tapping either row flips the pair. The checkbox listeners below then keep exactly one
        // box checked.
        relajiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jbox.isChecked()){
                    jbox.setChecked(false);
                    xbox.setChecked(true);
                }else {
                    jbox.setChecked(true);
                    xbox.setChecked(false);
                }
            }
        });
        relaxia.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(xbox.isChecked()){
                    xbox.setChecked(false);
                    jbox.setChecked(true);
                }else {
                    xbox.setChecked(true);
                    jbox.setChecked(false);
                }
            }
        });
        // Example: jbox becomes unchecked, so xbox is checked; xbox's listener then sets jbox to
        // false, which is already its value. CompoundButton only notifies on a real change, so the
        // chain stops there.
        jbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    xbox.setChecked(false);
                }else {
                    xbox.setChecked(true);
                }
            }
        });

        xbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    jbox.setChecked(false);
                }else {
                    jbox.setChecked(true);
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog closes in both cases. Only with xbox checked is the off-duty request sent;
        // otherwise a toast explains why nothing happened.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(xbox.isChecked()){
                    outWork();
                }else {
                    UIHelper.ToastMessage(getActivity(),"目前还没有交班哦！");
                }
            }
        });
    }

    /**
     * 下班
     */
    private void outWork() {

        // Disabling the button and showing the loading bar prevent a second request until
        // onFinished undoes both.
        mLeavego.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c","Serverlogin");
        params.addBodyParameter("a","outwork");
        // acc_id is the stored 'username' and login_id comes from the user info held by
        // appContext. Both go into the POST body along with the m/c/a action selector.
        params.addBodyParameter("acc_id",sp.getString("username", ""));
        params.addBodyParameter("login_id",appContext.getUserInfo().getAcc_login_id());

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result resul = GsonUtils.fromJson(result, Result.class);
                // A non-YES result is shown as a toast. If its info text is the specific
                // already-off-duty message, the account is signed off just as on success.
                if(!resul.YES()){
                    // Once the fragment has left its activity there is nothing to show or close.
                    if (getActivity() == null) return;
                    UIHelper.ToastMessage(getActivity(), resul.info.toString());
                    if(resul.info.toString().equals("已下班")){
                        // State '0' is what onActivityCreated reads to hide the leave row.
                        // acc_login_id is cleared along with it.
                        SpUtil.setStringSharedPerference(sp,"state","0");
                        SpUtil.setStringSharedPerference(sp,"acc_login_id",null);

                        Intent intent = new Intent(getActivity(), NotOnlineMainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }else {

                    // On success, the state is stored before the activity check, so it is recorded
                    // even if the fragment has already left its activity.
                    SpUtil.setStringSharedPerference(sp,"state","0");
                    SpUtil.setStringSharedPerference(sp,"acc_login_id",null);

                    if (getActivity() == null) return;
                    UIHelper.ToastMessage(getActivity(), resul.info.toString());

                    // The off-duty main screen takes over, and this activity is finished so Back
                    // does not return to it.
                    Intent intent = new Intent(getActivity(), NotOnlineMainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                // Called directly so the button is re-enabled and the loading bar hidden once the
                // response is handled.
                onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                UIHelper.ToastMessage(getActivity(), "网络错误！");
                onFinished();
            }

            @Override
            public void onFinished() {

                // Restores the leave control for another attempt.
                mLeavego.setEnabled(true);
                mLoadingBar.setVisibility(View.GONE);

            }
        });
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = SpUtil.getSharePerference(getActivity());

        // Only the exact value '0' hides the row. A missing state reads as the empty string and
        // keeps the row visible.
        if(sp.getString("state","").equals("0")){
            mRelaLeave.setVisibility(View.GONE);
        }else {
            mRelaLeave.setVisibility(View.VISIBLE);
        }
    }
}
