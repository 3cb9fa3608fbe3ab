/*
 * Binds the three views of MakeListFragment by id and clears them again. inject looks up each view
 * in the source and casts it to its field's type. reset sets the same three fields back to null.
 */
package app.norrivia.com.norrivia.norrivia.fragment.make;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class MakeListFragment$$ViewInjector<T extends MakeListFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails, citing the quoted field name, when an id is missing, so listview,
   * swipe_refresh and empty_view must all be present in the inflated layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
    target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override public void reset(T target) {
    target.mUserListView = null;
    target.mSwipeRefresh = null;
    target.mEmptyView = null;
  }
}
