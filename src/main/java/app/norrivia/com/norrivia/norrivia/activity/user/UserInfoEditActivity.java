/*
 * Edits the logged-in account's profile. onCreate injects the views, opens the shared preferences
 * and fills the form from intent extras. save checks the name, then posts name, sex and birthday
 * with the stored account id, showing a loading bar while the request runs. The callback toasts
 * the server's message, finishes on success, and on each outcome hides the bar and re-enables
 * save.
 */
package app.norrivia.com.norrivia.norrivia.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.norrivia.model.Result;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.SpUtil;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonParseException;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 编辑资料: opened by UserInfoFragment's 编辑 with the extras usersex, headImg, birth and name. Saves
 * name, sex and birthday of the stored account and closes on success, so UserInfoFragment's
 * onResume loads the change.
 */
public class UserInfoEditActivity extends BaseActivity {
    @InjectView(R.id.main_title)
    TextView mMainTitle;
    @InjectView(R.id.user_head)
    ImageView mHeadImg;
    @InjectView(R.id.name)
    EditText mName;
    @InjectView(R.id.boy)
    RadioButton mBoy;
    @InjectView(R.id.girl)
    RadioButton mGirl;
    @InjectView(R.id.birthday)
    EditText mBirth;
    @InjectView(R.id.save)
    TextView mSave;
    @InjectView(R.id.loading_bar)
    RelativeLayout mLoadingBar;

    SharedPreferences sp;

    /**
     * Built in initView; both the loading and the failure image are ic_test_head, so the avatar
     * shows it while loading and when the load fails.
     */
    ImageOptions imageOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfoedit);
        setRequireLogin(true);
        ButterKnife.inject(this);
        mMainTitle.setText("编辑资料");
        // save reads the account id from it.
        sp = SpUtil.getSharePerference(this);
        initView();
    }

    /**
     * Fills the form from the extras UserInfoFragment passes.
     */
    private void initView() {
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.ic_test_head)
                .setFailureDrawableId(R.mipmap.ic_test_head)
                .build();
        String head = getIntent().getStringExtra("headImg");
        // A null or empty headImg skips binding, so the image keeps whatever the layout gives it.
        if (head != null && !head.equals("")) {
            x.image().bind(mHeadImg, head, imageOptions);
        }
        // A missing extra gives null, which setText shows as empty text.
        mName.setText(getIntent().getStringExtra("name"));
        String sex = getIntent().getStringExtra("usersex");
        // An unknown sex leaves both choices unchecked.
        mBoy.setChecked("男".equals(sex));
        mGirl.setChecked("女".equals(sex));
        mBirth.setText(getIntent().getStringExtra("birth"));
    }

    @OnClick(R.id.left_button)
    void back() {
        finish();
    }

    @OnClick(R.id.save)
    void save() {
        // Trimmed first, so a name of only spaces counts as empty and is rejected before any
        // request is sent.
        String name = mName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            UIHelper.ToastMessage(this, "姓名不能为空");
            return;
        }
        // Sends "男" or "女", or an empty string when neither button is checked.
        String sex = mBoy.isChecked() ? "男" : mGirl.isChecked() ? "女" : "";
        // Save stays disabled until onFinished, so a second tap cannot send the edit twice.
        mSave.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        // The request is a POST to HOST_API; the m, c and a body parameters select the Serverindex
        // accedit action.
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "Serverindex");
        params.addBodyParameter("a", "accedit");
        // The same account id UserInfoFragment loads the profile with.
        params.addBodyParameter("acc_id", sp.getString("username", ""));
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", sex);
        // The birthday is sent as the trimmed field text, with no format check here.
        params.addBodyParameter("birthtime", mBirth.getText().toString().trim());
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The response is parsed as Result; malformed JSON raises JsonParseException,
                    // which is shown as a toast through AppException.
                    Result resul = GsonUtils.fromJson(s, Result.class);
                    // The server's message is shown in both outcomes; only success closes.
                    UIHelper.ToastMessage(UserInfoEditActivity.this, resul.info.toString());
                    if (resul.YES()) {
                        finish();
                    }
                } catch (JsonParseException e) {
                    AppException.json(e).makeToast(UserInfoEditActivity.this);
                }
                onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only HttpException gets the 网络错误 toast; any other throwable shows nothing, but
                // the form is still restored.
                if (ex instanceof HttpException) {
                    UIHelper.ToastMessage(UserInfoEditActivity.this, "网络错误！");
                }
                onFinished();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request restores the form as well.
                onFinished();
            }

            @Override
            public void onFinished() {
                mLoadingBar.setVisibility(View.GONE);
                mSave.setEnabled(true);
            }
        });
    }
}
