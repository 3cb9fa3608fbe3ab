/*
 * Shows the titled more screen, called with setRequireLogin(false), and finishes it when the left
 * button is tapped.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class MoreActivity extends BaseActivity{
      @InjectView(R.id.main_title) TextView mMainTitle;
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          setContentView(R.layout.activity_more);
          setRequireLogin(false);
          // setText below needs the injected field, and injection needs the layout set first.
          ButterKnife.inject(this);
          mMainTitle.setText("更多");
      }
      @OnClick(R.id.left_button)
      void back(){
          this.finish();
      }
}
