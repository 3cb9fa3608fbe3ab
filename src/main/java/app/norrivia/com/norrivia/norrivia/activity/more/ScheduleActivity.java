/*
 * Shows the schedule screen with its title set, called with setRequireLogin(false), and finishes
 * when the left button is tapped.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class ScheduleActivity extends BaseActivity{
    
      @InjectView(R.id.main_title) TextView mMainTitle;
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          setContentView(R.layout.activity_schedule);
          setRequireLogin(false);
          // Injection must follow setContentView, which creates the views, and come before the
          // setText call on mMainTitle.
          ButterKnife.inject(this);
          mMainTitle.setText("查看排程");
      }
      
      @OnClick(R.id.left_button)
      void back(){
          this.finish();
      }
}
