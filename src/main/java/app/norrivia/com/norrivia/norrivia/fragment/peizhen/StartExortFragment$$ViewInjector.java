/*
 * Looks up each required view in a StartExortFragment layout through the ButterKnife finder. It
 * stores four of those views in the fragment's fields and attaches five debounced click listeners
 * that call fragment methods. reset clears the four fields again.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class StartExortFragment$$ViewInjector<T extends StartExortFragment>
        implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when an id is absent, and the quoted description names the field or
     * method in that error. The right_button view is stored as mSave and also gets the saveInfo
     * listener, so one lookup serves both bindings.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.right_button, "field 'mSave' and method 'saveInfo'");
        target.mSave = finder.castView(view, R.id.right_button, "field 'mSave'");
        // DebouncingOnClickListener drops a rapid repeat click, so a quick double tap runs
        // saveInfo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.saveInfo();
            }
        });
        view = finder.findRequiredView(source, R.id.linearbottom, "field 'mBottom'");
        target.mBottom = finder.castView(view, R.id.linearbottom, "field 'mBottom'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        // The yuyue, left_button and nowtime views only get click listeners and are kept in no
        // field.
        view = finder.findRequiredView(source, R.id.yuyue, "method 'yuyue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View view
            ) {
                target.yuyue();
            }
        });
        view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View view
            ) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.nowtime, "method 'showDialog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View view
            ) {
                target.showDialog();
            }
        });
    }

    /**
     * Only the four stored fields are nulled. The click listeners stay attached to their views.
     */
    public void reset(T target) {
        target.mSave = null;
        target.mBottom = null;
        target.mListView = null;
        target.mSwipeRefresh = null;
    }
}
