/*
 * Binds CustomerserviceActivity's views. inject fills the title, the loading bar and the two phone
 * text fields, then attaches debounced click listeners for back() and call(). reset nulls only the
 * four fields and leaves both listeners on their views.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CustomerserviceActivity$$ViewInjector<T extends CustomerserviceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its quoted description if the id is missing from the layout. castView
    // fails the same way if the view does not match the field's type.
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = finder.castView(view, R.id.main_title, "field 'mMainTitle'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.first, "field 'mPhoneFirst'");
    target.mPhoneFirst = finder.castView(view, R.id.first, "field 'mPhoneFirst'");
    view = finder.findRequiredView(source, R.id.second, "field 'mPhoneSecond'");
    target.mPhoneSecond = finder.castView(view, R.id.second, "field 'mPhoneSecond'");
    view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.callrela, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.call();
      }
    });
  }

  @Override public void reset(T target) {
    target.mMainTitle = null;
    target.mLoadingBar = null;
    target.mPhoneFirst = null;
    target.mPhoneSecond = null;
  }
}
