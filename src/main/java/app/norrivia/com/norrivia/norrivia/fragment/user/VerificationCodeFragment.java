/*
 * Checks a phone number by SMS code before password recovery. sendCaptcha checks the number field
 * and getCode asks the server for a code; on success it stores the number and starts a 60-second
 * countdown. sendCode posts the typed number and code. When the server accepts, it opens the
 * password screen with the stored number and finishes the host activity. The send and submit
 * buttons are each disabled, and their own bar shown, during their own request.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.user.FindPwdActivity;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VerificationCodeFragment extends BaseFragment {
	@InjectView(R.id.send)
	TextView mSend;
	@InjectView(R.id.progress_bar)
	RelativeLayout mProgressBar;
	@InjectView(R.id.cellPnone)
	EditText mCellPhone;
	@InjectView(R.id.sure)
	TextView mSubmit;
	@InjectView(R.id.code)
	EditText mCode;
	@InjectView(R.id.nux_sign_in_progress_bar)
	RelativeLayout mLoadingBar;
	/**
	 * Set only when a code request succeeds, from the number typed at that moment. sendCode
	 * forwards this value, not the current field text.
	 */
	String phoneNum;

	CountDownTimer mCaptchaTimer;
	/**
	 * True while the countdown runs; onFinished of a code request then leaves send disabled.
	 */
	boolean mCounting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_verificationcode, container, false);
		ButterKnife.inject(this , rootView);	
		return  rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		// Runs 60 000 ms with a tick every 1000 ms. A remaining 42 500 ms shows as 42, since
		// integer division drops the fraction.
		mCaptchaTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long l) {
				mSend.setText(l / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// Resets the label, enables send and clears mCounting, so a later request's
				// onFinished also enables send.
				mSend.setText("获取验证码");
				mSend.setEnabled(true);
				mCounting = false;
			}
		};
	}

	/**
	 * The countdown holds this fragment's views, so it stops with them.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCaptchaTimer.cancel();
	}

	@OnClick(R.id.sure)
	void sendCode(){
		// Both fields must be non-empty. StringUtils.isEmpty counts only "" as empty, so input
		// made only of spaces passes.
		if(StringUtils.isEmpty(mCellPhone.getText().toString()) || StringUtils.isEmpty(mCode.getText().toString())){
			UIHelper.ToastMessage(getActivity(), "请输入完整！");
			return;
		}
		// Kept disabled until onFinished so the form cannot be submitted again while the request
		// runs.
		mSubmit.setEnabled(false);
		mLoadingBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams(URLs.HOST_API);
		params.addBodyParameter("m", "api");
		params.addBodyParameter("c", "Code");
		params.addBodyParameter("a", "test_code");
		params.addBodyParameter("name_id", mCellPhone.getText().toString());
		params.addBodyParameter("code", mCode.getText().toString());
		x.http().request(HttpMethod.POST, params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Result resul = GsonUtils.fromJson(s, Result.class);
				// Both outcomes toast the server's tip. Only success moves on.
				if (!resul.YES()) {
					UIHelper.ToastMessage(getActivity(), resul.tip);
				} else {
					UIHelper.ToastMessage(getActivity(), resul.tip);
					Intent intent = new Intent(getActivity(),FindPwdActivity.class);
					intent.putExtra("phoneNum",phoneNum);
					startActivity(intent);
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
				mLoadingBar.setVisibility(View.GONE);
				mSubmit.setEnabled(true);
			}
		});
	}

	@OnClick(R.id.send)
	void sendCaptcha(){
		if(StringUtils.isEmpty(mCellPhone.getText().toString())){
			UIHelper.ToastMessage(getActivity(), "号码不能为空");
		}else {
			getCode();
		}
	}

	private void getCode(){
		mProgressBar.setVisibility(View.VISIBLE);
		// Disabled at once. onFinished enables it again only if no countdown is running.
		mSend.setEnabled(false);
		RequestParams params = new RequestParams(URLs.HOST_API);
		params.addBodyParameter("m", "api");
		params.addBodyParameter("c", "Code");
		params.addBodyParameter("a", "getcode");
		params.addBodyParameter("name_id", mCellPhone.getText().toString());
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Result result = GsonUtils.fromJson(s, Result.class);
				if(!result.YES()){
					// On refusal the server's info is shown and the label changes so the user can
					// ask again. The countdown does not start.
					UIHelper.ToastMessage(getActivity(), result.info.toString());
					mSend.setText("重新获取");
				}else {
					phoneNum = mCellPhone.getText().toString();
					mProgressBar.setVisibility(View.GONE);
					mCounting = true;
					// mCounting is set before start, so any later onFinished leaves send disabled
					// until the timer's onFinish.
					mCaptchaTimer.start();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				mSend.setText("重新获取");
				onFinished();
			}

			@Override
			public void onCancelled(CancelledException e) {
				onFinished();
			}

			@Override
			public void onFinished() {
				// After a refused request mCounting is false, so send is enabled again. After a
				// successful one it is true, and send stays off for the 60 seconds.
				mSend.setEnabled(!mCounting);
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

}
