/*
 * Binds PleaseFragment's list, refresh layout, empty view and select bar from a root view, and
 * wires the cancel and confirm buttons to the fragment's cancle and sure methods. Each view is
 * looked up by id, cast to the field's type and stored on the target. reset clears the four stored
 * view fields but leaves the click listeners on the views.
 */
package app.norrivia.com.norrivia.norrivia.fragment.please;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PleaseFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.please.PleaseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source; the quoted text names the field or
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
    target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.select, "field 'mSelect'");
    target.mSelect = finder.castView(view, R.id.select, "field 'mSelect'");
    view = finder.findRequiredView(source, R.id.cancle, "method 'cancle'");
    // DebouncingOnClickListener folds rapid repeat taps into one doClick, so one tap sends one
    // request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancle();
        }
      });
    view = finder.findRequiredView(source, R.id.itssure, "method 'sure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sure();
        }
      });
  }

  @Override public void reset(T target) {
    target.mUserListView = null;
    target.mSwipeRefresh = null;
    target.mEmptyView = null;
    target.mSelect = null;
  }
}
