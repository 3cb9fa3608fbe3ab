/*
 * Binds ExcortInfoActivity's views: inject looks up the required title view and stores it in
 * mMainTitle, and wires the left button so that a click calls back(). reset clears the stored
 * view. inject needs the layout already set on the source, because both views are required.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.view.View;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExcortInfoActivity$$ViewInjector<T extends ExcortInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = finder.castView(view, R.id.main_title, "field 'mMainTitle'");
    view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
    // DebouncingOnClickListener drops a click that follows closely on another, so rapid taps call
    // back() only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  @Override public void reset(T target) {
    target.mMainTitle = null;
  }
}
