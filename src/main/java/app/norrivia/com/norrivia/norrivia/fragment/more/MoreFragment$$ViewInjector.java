/*
 * Binds MoreFragment's views and click handlers. Three ids are stored in the fragment's fields.
 * Five ids, including leavego, get click listeners that call the matching fragment method: leave,
 * schedule, guide, contact or msg. Every lookup is required, so a layout missing any of these ids
 * fails at inject time. The listeners are ButterKnife's DebouncingOnClickListener, which drops a
 * second click arriving before the first has been handled.
 */
package app.norrivia.com.norrivia.norrivia.fragment.more;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MoreFragment$$ViewInjector<T extends MoreFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // leavego is both stored in a field and wired to leave(), so it gets a single lookup that
    // serves both.
    view = finder.findRequiredView(source, R.id.leavego, "field 'mLeavego' and method 'leave'");
    target.mLeavego = finder.castView(view, R.id.leavego, "field 'mLeavego'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.leave();
        }
      });
    view = finder.findRequiredView(source, R.id.relaLeave, "field 'mRelaLeave'");
    target.mRelaLeave = finder.castView(view, R.id.relaLeave, "field 'mRelaLeave'");
    view = finder.findRequiredView(source, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
    // seeschedule, guide, contactserve and msg are looked up only to attach listeners; no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.seeschedule, "method 'schedule'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.schedule();
        }
      });
    view = finder.findRequiredView(source, R.id.guide, "method 'guide'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.guide();
        }
      });
    view = finder.findRequiredView(source, R.id.contactserve, "method 'contact'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.contact();
        }
      });
    view = finder.findRequiredView(source, R.id.msg, "method 'msg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.msg();
        }
      });
  }

  /**
   * Only the three field references are cleared. The click listeners stay on the views and still
   * point at the target.
   */
  @Override public void reset(T target) {
    target.mLeavego = null;
    target.mRelaLeave = null;
    target.mLoadingBar = null;
  }
}
