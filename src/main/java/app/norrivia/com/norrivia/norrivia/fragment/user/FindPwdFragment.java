/*
 * Lets the user set a new password for the account named by the phone number in the host
 * activity's intent. Tapping the sure button runs submit, which trims both fields, requires them
 * to be non-empty and equal, then posts the change request. While the request runs the button is
 * disabled and the loading overlay shown; onFinished reverses both. On a successful result the
 * host activity closes after toasting the server's message.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseFragment;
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

/**
 * 忘记密码页面
 */
public class FindPwdFragment extends BaseFragment {

    /**
     * Read from the intent extra "phoneNum" in onActivityCreated and sent as user_id.
     */
    String phoneNum;
    String newpwd;
    String surenewpwd;

    @InjectView(R.id.newPwd)
    EditText mNewPwd;
    @InjectView(R.id.sureNewPwd)
    EditText mSureNewPwd;
    @InjectView(R.id.sure)
    TextView mSubmit;

    @InjectView(R.id.nux_sign_in_progress_bar)
    RelativeLayout mLoadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_findpwd, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        phoneNum=getActivity().getIntent().getStringExtra("phoneNum");
    }
    @OnClick(R.id.sure)
    void submit() {
        // Both values are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // never reach the server.
        newpwd=mNewPwd.getText().toString().trim();
        surenewpwd=mSureNewPwd.getText().toString().trim();
        if (!StringUtils.isEmpty(newpwd)&&!StringUtils.isEmpty(surenewpwd)) {
            // The match is exact and case-sensitive after trimming; a mismatch only toasts and
            // sends nothing.
            if ((newpwd.equals(surenewpwd))) {
                setmSubmit(newpwd,surenewpwd);
            } else {
                UIHelper.ToastMessage(getActivity(),"密码不一致");
            }
        }else{
            UIHelper.ToastMessage(getActivity(),"密码不能为空");
        }
    }
    private void setmSubmit(String newpwd,String surenewpwd){
        // Disabling the button blocks a second submission until onFinished enables it again.
        mSubmit.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams(URLs.HOST_API);
        params.addBodyParameter("m", "api");
        params.addBodyParameter("c", "index");
        params.addBodyParameter("a", "changepwd");
        params.addBodyParameter("user_id", phoneNum);
        // Only the new password is sent; the confirmation served just for the local match.
        params.addBodyParameter("pwd", newpwd);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                final Result resul = GsonUtils.fromJson(result,Result.class);

                // Both outcomes toast the server's info text; only a successful result closes the
                // host activity.
                if (!resul.YES()) {
                    UIHelper.ToastMessage(getActivity(),resul.info.toString());
                } else {
                    UIHelper.ToastMessage(getActivity(),resul.info.toString());
                    getActivity().finish();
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
                mSubmit.setEnabled(true);
            }
        });
    }
}
