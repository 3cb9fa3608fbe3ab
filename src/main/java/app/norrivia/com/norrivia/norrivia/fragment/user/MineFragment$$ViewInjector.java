/*
 * Looks up the list view and the swipe-refresh layout in the given source by resource id and casts
 * each into the matching MineFragment field. The required lookups fail rather than leave a field
 * null, and reset nulls both fields again.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class MineFragment$$ViewInjector<T extends MineFragment> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserDanListView'");
    target.mUserDanListView = finder.castView(view, R.id.listview, "field 'mUserDanListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
  }

  /**
   * Drops both view references, so inject must run again before the fragment touches either field.
   */
  @Override public void reset(T target) {
    target.mUserDanListView = null;
    target.mSwipeRefresh = null;
  }
}
