/*
 * Binds the online fragment's layout to its fields and wires its click targets, through
 * ButterKnife's Injector contract. inject looks up each id in source with the finder, casts the
 * view into the matching field of target, then attaches debouncing click listeners that call the
 * fragment's methods for the five buttons. reset later nulls the five view fields so the fragment
 * no longer holds the views.
 */
package app.norrivia.com.norrivia.norrivia.fragment.mian;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound on T lets inject assign the fragment's package-private fields and call its
 * package-private methods directly, since both classes share a package.
 */
public class OnlineMainFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.mian.OnlineMainFragment>
        implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field or
    // method in that error, so a missing id points straight at its binding.
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
    // castView casts to the field's declared type, here ListView, and uses the same description if
    // the view has another type.
    target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");

    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");

    view = finder.findRequiredView(source, R.id.main_bottom, "field 'mMain_bottom'");
    target.mMain_bottom = finder.castView(view, R.id.main_bottom, "field 'mMain_bottom'");

    view = finder.findRequiredView(source, R.id.mian_bottom_image, "field 'mMain_bottom_image'");
    target.mMain_bottom_image = finder.castView(view, R.id.mian_bottom_image, "field 'mMain_bottom_image'");

      view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
      target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.left_button, "method 'user'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one quick double tap opens
    // the target screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.user();
      }
    });
    view = finder.findRequiredView(source, R.id.right_button, "method 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = finder.findRequiredView(source, R.id.qingqiu, "method 'startQingQiu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startQingQiu();
      }
    });
    view = finder.findRequiredView(source, R.id.dingzhi, "method 'startDingZhi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDingZhi();
      }
    });
    view = finder.findRequiredView(source, R.id.peizhen, "method 'startPeiZhen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPeiZhen();
      }
    });
  }

  /**
   * Only view fields are cleared; the click listeners stay on the views themselves and go away
   * with them.
   */
  @Override public void reset(T target) {
    target.mUserListView = null;
    target.mSwipeRefresh = null;
    target.mMain_bottom = null;
    target.mMain_bottom_image = null;
      target.mEmptyView = null;
  }
}
