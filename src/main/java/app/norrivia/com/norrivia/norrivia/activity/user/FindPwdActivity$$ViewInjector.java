/*
 * Wires FindPwdActivity after setContentView. The title view is stored in mMainTitle, and a click
 * on the left button calls the target's back().
 */
package app.norrivia.com.norrivia.norrivia.activity.user;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the title view and the back handler. Both ids must exist in activity_findpwd.
 */
public class FindPwdActivity$$ViewInjector<T extends FindPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  /**
   * Nulls the title field only. The listener stays attached to the left button.
   */
  @Override public void reset(T target) {
    target.mMainTitle = null;
  }
}
