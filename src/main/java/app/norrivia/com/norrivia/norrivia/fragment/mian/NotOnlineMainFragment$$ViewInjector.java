/*
 * Binds the fragment's views and click handlers to a source view. inject finds each required view
 * by id, casts it into the matching field of the target, and attaches debounced click listeners
 * that call the target's shangBan, user and more methods. reset nulls the four view fields again.
 * inject has to run before the target reads any of those fields.
 */
package app.norrivia.com.norrivia.norrivia.fragment.mian;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NotOnlineMainFragment$$ViewInjector<T extends NotOnlineMainFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails straight away if the layout has no view with this id, so every id
    // named here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
    target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    // The same view fills the mShanBan field and also gets the click listener that calls shangBan.
    view = finder.findRequiredView(source, R.id.shangban, "field 'mShanBan' and method 'shangBan'");
    target.mShanBan = finder.castView(view, R.id.shangban, "field 'mShanBan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.shangBan();
      }
    });
    view = finder.findRequiredView(source, R.id.mian_bottom_image, "field 'mMain_bottom_image'");
    target.mMain_bottom_image = finder.castView(view, R.id.mian_bottom_image, "field 'mMain_bottom_image'");
    // The left and right buttons are only looked up to take a click listener; no field keeps them.
    view = finder.findRequiredView(source, R.id.left_button, "method 'user'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.user();
      }
    });
    view = finder.findRequiredView(source, R.id.right_button, "method 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.more();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mUserListView = null;
    target.mSwipeRefresh = null;
    target.mShanBan = null;
    target.mMain_bottom_image = null;
  }
}
