package app.norrivia.com.norrivia.norrivia.activity.main;

import android.os.Bundle;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;

/**
 * Home screen while off duty: hosts NotOnlineMainFragment, which has its own title bar and reads
 * the "msg" extra from this activity's intent.
 */
public class NotOnlineMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notonlinemain);
        setRequireLogin(true);
        ButterKnife.inject(this);
    }
}
