/*
 * Binds the three views EscortListFragment needs into its fields, looking each up by id in the
 * given source, and clears them again on reset. Each lookup is required, so a layout without one
 * of these ids fails at injection instead of leaving a null field.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class EscortListFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.peizhen.EscortListFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only appears in the failure raised when the id is absent or the view
    // has the wrong type.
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
