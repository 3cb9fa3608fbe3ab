/*
 * Sets up the accepted-orders screen. It inflates the layout, binds the title and back button,
 * sets the title text, and closes on a left-button click.
 */
package app.norrivia.com.norrivia.norrivia.activity.please;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

/**
 * 已受理: hosts SelectedFragment, which reads the accepted order ids from this activity's
 * "pleases" string-list extra.
 */
public class SelectedActivity extends BaseActivity {
    @InjectView(R.id.main_title)
    TextView mMainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        setRequireLogin(true);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout. Until it runs, mMainTitle is null.
        ButterKnife.inject(this);
        mMainTitle.setText("已受理");
    }

    @OnClick(R.id.left_button)
    void back() {
        finish();
    }
}
