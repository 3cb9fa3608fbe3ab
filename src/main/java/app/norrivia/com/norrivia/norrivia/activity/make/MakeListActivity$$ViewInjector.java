/*
 * Binds MakeListActivity's views. inject looks up the title view and stores it in mMainTitle, and
 * it wires the left button to back(). reset clears only the title field.
 */
package app.norrivia.com.norrivia.norrivia.activity.make;

import android.view.View;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MakeListActivity$$ViewInjector<T extends MakeListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // missing view stops injection at this point.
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
