/*
 * Shows a single layout, binds its views through ButterKnife and sets login as not required; it
 * holds no state or handlers of its own.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.os.Bundle;
import android.view.WindowManager;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;

/**
 * 开始陪诊
 */
public class StartExcortActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startexcort);
		// ALWAYS_HIDDEN keeps the soft keyboard closed when the screen opens, even if an input
		// field gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ButterKnife.inject(this);
		setRequireLogin(false);
	}
	
	
}
