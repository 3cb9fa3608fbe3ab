/*
 * Base for fragments; it stores the AppContext on attach, so appContext is null before onAttach.
 */
package app.norrivia.com.norrivia.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import app.norrivia.com.norrivia.AppContext;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    protected AppContext appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = (AppContext) context.getApplicationContext();
    }
}
