/*
 * Sets up the code-check screen. It inflates its layout, binds the title and back button, and sets
 * the title text, with the left button closing it.
 */
package app.norrivia.com.norrivia.norrivia.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

/**
 * 找回密码, first step: hosts VerificationCodeFragment, which checks the SMS code.
 */
public class VerificationCodeActivity extends BaseActivity {
    @InjectView(R.id.main_title)
    TextView mMainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationcode);
        setRequireLogin(false);
        ButterKnife.inject(this);
        // Same title text as FindPwdActivity, so both steps show one heading.
        mMainTitle.setText("找回密码");
    }

    @OnClick(R.id.left_button)
    void back() {
        finish();
    }
}
