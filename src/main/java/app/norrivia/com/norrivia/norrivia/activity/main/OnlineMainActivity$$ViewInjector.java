/*
 * Binds OnlineMainActivity's views for ButterKnife. inject looks up each required view by id in
 * the source and casts it into the activity's matching field. It also attaches click listeners
 * that forward five buttons to the activity's handler methods. reset clears only the four view
 * fields, and the click listeners stay on their views. Because this class sets those fields and
 * calls those handlers directly from the same package, they cannot be private in the activity.
 */
package app.norrivia.com.norrivia.norrivia.activity.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OnlineMainActivity$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.activity.main.OnlineMainActivity> implements ButterKnife.Injector<T> {

  /**
   * findRequiredView fails with an error naming the quoted field or method when the id is missing
   * from the layout, so every id here must exist in the inflated layout. castView likewise reports
   * a view whose type does not match the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
    target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.main_bottom, "field 'mMain_bottom'");
    target.mMain_bottom = finder.castView(view, R.id.main_bottom, "field 'mMain_bottom'");
    view = finder.findRequiredView(source, R.id.mian_bottom_image, "field 'mMain_bottom_image'");
    target.mMain_bottom_image = finder.castView(view, R.id.mian_bottom_image, "field 'mMain_bottom_image'");
    view = finder.findRequiredView(source, R.id.left_button, "method 'user'");
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.user();
        }
      });
    view = finder.findRequiredView(source, R.id.right_button, "method 'more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.more();
        }
      });
    view = finder.findRequiredView(source, R.id.qingqiu, "method 'startQingQiu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startQingQiu();
        }
      });
    view = finder.findRequiredView(source, R.id.dingzhi, "method 'startDingZhi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startDingZhi();
        }
      });
    view = finder.findRequiredView(source, R.id.peizhen, "method 'startPeiZhen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startPeiZhen();
        }
      });
  }

  @Override public void reset(T target) {
    target.mUserListView = null;
    target.mSwipeRefresh = null;
    target.mMain_bottom = null;
    target.mMain_bottom_image = null;
  }
}
