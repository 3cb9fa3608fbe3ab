/*
 * Shows a titled screen, called with setRequireLogin(false), that finishes when its left button is
 * tapped.
 */
package app.norrivia.com.norrivia.norrivia.activity.make;

import android.os.Bundle;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class MakeListActivity extends BaseActivity{
      
      @InjectView(R.id.main_title) TextView mMainTitle;
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          setContentView(R.layout.activity_makelist);
          // Injection must follow setContentView so that the views exist. It must come before
          // setText, which would otherwise reach a null mMainTitle.
          ButterKnife.inject(this);
          setRequireLogin(false);
          mMainTitle.setText("方案定制");
      }
      @OnClick(R.id.left_button)
      void back(){
          this.finish();
      }
}
