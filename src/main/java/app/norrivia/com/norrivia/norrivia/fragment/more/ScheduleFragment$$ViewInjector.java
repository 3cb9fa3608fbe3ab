/*
 * Binds the two views a ScheduleFragment needs from its layout. inject looks up the list and the
 * swipe-refresh layout by id as required views, casts them and stores them in the target's fields.
 * reset sets both fields back to null.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class ScheduleFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.more.ScheduleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing from the layout, or that has the wrong type, fails here
    // rather than later inside the fragment.
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserPleaseListView'");
    target.mUserPleaseListView = (ListView) finder.castView(view, R.id.listview, "field 'mUserPleaseListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
  }

  @Override public void reset(T target) {
    target.mUserPleaseListView = null;
    target.mSwipeRefresh = null;
  }
}
