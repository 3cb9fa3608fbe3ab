/*
 * An activity that only runs its base class's creation step and sets up no layout or views of its
 * own.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.os.Bundle;

import app.norrivia.com.norrivia.base.BaseActivity;

public class MakeInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
