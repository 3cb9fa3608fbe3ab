/*
 * Sets the custommake layout as this screen's content and calls setRequireLogin(false); it injects
 * views with ButterKnife, although the class declares no injected fields or click handlers.
 */
package app.norrivia.com.norrivia.norrivia.activity.make;

import android.os.Bundle;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;

import butterknife.ButterKnife;

public class CustomMakeActivity extends BaseActivity{
    
       
       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           
           setContentView(R.layout.activity_custommake);
           setRequireLogin(false);
           ButterKnife.inject(this);
       }
}
