/*
 * Shows a screen with a fixed title whose left button closes it; its views are bound through
 * ButterKnife and login is set as not required.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class ExcortInfoActivity extends BaseActivity {
	@InjectView(R.id.main_title)TextView mMainTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excortinfo);
		// Must follow setContentView, since binding looks the views up in the inflated layout.
		ButterKnife.inject(this);
		setRequireLogin(false);
		
		mMainTitle.setText("陪诊服务");
	}

	@OnClick(R.id.left_button)
	void back(){
		finish();
	}

}
