/*
 * Shows the 个人资料 screen in a layout that must contain main_title and left_button, sets the title
 * after injection, and finishes when the back button is tapped.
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
 * 个人资料: hosts UserInfoFragment.
 */
public class UserInfoActivity extends BaseActivity {
    @InjectView(R.id.main_title)
    TextView mMainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks up main_title in it.
        setContentView(R.layout.activity_userinfo);
        // Passed true, so this screen is marked as needing a logged-in account, like MineActivity
        // and unlike VerificationCodeActivity.
        setRequireLogin(true);
        ButterKnife.inject(this);
        mMainTitle.setText("个人资料");
    }

    @OnClick(R.id.left_button)
    void back() {
        finish();
    }
}
