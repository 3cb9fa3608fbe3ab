/*
 * Wires UserInfoEditActivity to its layout. inject looks up each required id, casts the view into
 * the matching field, and attaches debounced click listeners that call save and back; reset clears
 * the fields again. The injector assigns fields and calls methods directly, so their names must
 * match those in the activity.
 */
package app.norrivia.com.norrivia.norrivia.activity.user;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the form views and the back and save handlers. Every id must exist in
 * activity_userinfoedit.
 */
public class UserInfoEditActivity$$ViewInjector<T extends UserInfoEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an id absent from the layout makes inject fail rather than leave
    // a null field; the description string names the field or method in that failure.
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = finder.castView(view, R.id.main_title, "field 'mMainTitle'");
    view = finder.findRequiredView(source, R.id.user_head, "field 'mHeadImg'");
    target.mHeadImg = finder.castView(view, R.id.user_head, "field 'mHeadImg'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.boy, "field 'mBoy'");
    target.mBoy = finder.castView(view, R.id.boy, "field 'mBoy'");
    view = finder.findRequiredView(source, R.id.girl, "field 'mGirl'");
    target.mGirl = finder.castView(view, R.id.girl, "field 'mGirl'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirth'");
    target.mBirth = finder.castView(view, R.id.birthday, "field 'mBirth'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    // The save view is both a bound field and the save click target.
    view = finder.findRequiredView(source, R.id.save, "field 'mSave' and method 'save'");
    target.mSave = finder.castView(view, R.id.save, "field 'mSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.save();
      }
    });
    // left_button has no field; only its listener is attached, so reset has nothing to clear for
    // it.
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
   * Only the fields are nulled; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.mMainTitle = null;
    target.mHeadImg = null;
    target.mName = null;
    target.mBoy = null;
    target.mGirl = null;
    target.mBirth = null;
    target.mSave = null;
    target.mLoadingBar = null;
  }
}
