/*
 * Shows the signed-in user's profile and offers editing and logout. Views are bound in
 * onCreateView, and onActivityCreated then loads the shared preferences and image options. Every
 * onResume posts an account request, and its reply fills the name, sex, birthday and head image.
 * The reply also caches those values in fields that openEdit passes on as extras. The loading bar
 * shows when the request starts and hides in onFinished.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
import app.norrivia.com.norrivia.norrivia.activity.user.UserInfoEditActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.norrivia.model.UserInfo;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class UserInfoFragment extends BaseFragment {
	@InjectView(R.id.user_head)
	ImageView mHeadImg;
	@InjectView(R.id.loading_bar)
	RelativeLayout mLoadingBar;
	@InjectView(R.id.sex)
	TextView mSex;
	@InjectView(R.id.userName)
	TextView mUserName;
	@InjectView(R.id.birthday)
	TextView mBirth;
	@InjectView(R.id.logout)
	TextView mLogout;


	/**
	 * Filled only by a successful getInfo reply. Before that they are null, and openEdit sends
	 * null extras.
	 */
	String name, sex, head, mobile, birthtime;

	/**
	 * Set in onActivityCreated. getInfo reads the account id from it under "username" and writes
	 * the head URL back under "userHead".
	 */
	SharedPreferences sp;

	MaterialDialog mMaterialDialog = null;

	ImageOptions imageOptions = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_userinfo, container, false);
		ButterKnife.inject(this , rootView);
        return rootView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = SpUtil.getSharePerference(getActivity());
        initView();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Runs on every resume, so coming back from the edit screen reloads the profile from the
        // server.
        initData();
	}

    private void initView(){
		// The same placeholder is used while loading and on failure, so a broken head URL still
		// shows the default avatar.
		imageOptions = new ImageOptions.Builder()
				//设置加载过程中的图片
				.setLoadingDrawableId(R.mipmap.ic_test_head)
				//设置加载失败后的图片
				.setFailureDrawableId(R.mipmap.ic_test_head)
				.build();
    }

	private void initData(){
		getInfo();
	}

	@OnClick(R.id.edit)
	void openEdit(){
		// Passes the last loaded values under these extra keys, which the edit activity must read
		// by the same names.
		Intent intent = new Intent(getActivity(),
				UserInfoEditActivity.class);
		intent.putExtra("usersex",sex);
		intent.putExtra("headImg",head);
		intent.putExtra("birth",birthtime);
		intent.putExtra("name",name);
		intent.putExtra("mobile",mobile);
		startActivity(intent);
	}

	@OnClick(R.id.logout)
	void logout() {
		// A new dialog is built on each click and kept in the field so the button listeners can
		// dismiss it.
		mMaterialDialog = new MaterialDialog(getActivity());
		mMaterialDialog
				.setTitle("提示")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.setMessage("确定注销当前用户么？");
		mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Confirming logs out through the app context and finishes the host activity.
				// Cancelling only dismisses the dialog.
				appContext.logout("成功退出");
				getActivity().finish();
			}
		});
		mMaterialDialog.show();
	}

	private void getInfo(){
		mLoadingBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams(URLs.HOST_API);
		params.addBodyParameter("m", "api");
		params.addBodyParameter("c", "Serverindex");
		params.addBodyParameter("a", "accinfo");
		// With no stored username, the account id is sent as an empty string.
		params.addBodyParameter("acc_id", sp.getString("username", ""));
		x.http().request(HttpMethod.POST, params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JsonObject json = GsonUtils.fromJson(s,JsonObject.class);
					// Only a tip equal to "success" updates the screen. Any other tip leaves the
					// views unchanged and just hides the loading bar.
					String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
					if(tip != null && tip.equals("success")){
						JsonObject info = GsonUtils.fromJson(json.get("info").toString(),JsonObject.class);
						head = GsonUtils.getJsonValue(info.toString(),"head").toString();
						sex = GsonUtils.getJsonValue(info.toString(),"sex").toString();
						name = GsonUtils.getJsonValue(info.toString(),"name").toString();
						mobile = GsonUtils.getJsonValue(info.toString(),"mobile").toString();
						birthtime = GsonUtils.getJsonValue(info.toString(),"birthtime").toString();

						// A null or empty head skips image binding and leaves the current image in
						// place.
						if(head != null && !head.equals("")) {
							x.image().bind(mHeadImg, head, imageOptions);
						}

						UserInfo userInfo = new UserInfo();
						// The saved user info takes the mobile number as its name, plus the head
						// URL. The reply's name field only goes to the text view.
						userInfo.setName(mobile);
						userInfo.setHead(head);
						appContext.saveUserInfo(userInfo);

						SpUtil.setStringSharedPerference(sp,
								"userHead",head);

						mSex.setText(sex);
						mUserName.setText(name);
						mBirth.setText(birthtime);
					}
				}catch (JsonParseException e) {
					AppException.json(e).makeToast(getActivity());
				}
				onFinished();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Skips the toast when the fragment has no activity to show it in.
				if (getActivity() == null) return;
				UIHelper.ToastMessage(getActivity(), "网络错误！");
				onFinished();
			}

			@Override
			public void onCancelled(CancelledException e) {
				onFinished();
			}

			@Override
			public void onFinished() {
				// Shared end step for the success, error and cancel paths.
				mLoadingBar.setVisibility(View.GONE);
			}
		});
	}

}
