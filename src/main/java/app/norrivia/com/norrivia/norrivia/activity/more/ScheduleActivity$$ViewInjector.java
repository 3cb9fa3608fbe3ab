/*
 * Binds ScheduleActivity's views. inject casts the main_title view into mMainTitle and routes
 * left-button clicks, debounced, to back(). reset nulls mMainTitle but keeps the listener.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.view.View;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScheduleActivity$$ViewInjector<T extends ScheduleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing main_title stops injection with the quoted field name rather than leaving
    // mMainTitle null.
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = finder.castView(view, R.id.main_title, "field 'mMainTitle'");
    view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void reset(T target) {
    target.mMainTitle = null;
  }
}
