/*
 * Binds the user info screen's views to the fragment's fields and wires its two click handlers.
 * inject looks up each required view by id in source, casts it into the matching field of target,
 * and makes the logout and edit views call the fragment's methods. reset sets those fields back to
 * null.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class UserInfoFragment$$ViewInjector<T extends UserInfoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_head, "field 'mHeadImg'");
    target.mHeadImg = finder.castView(view, R.id.user_head, "field 'mHeadImg'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.sex, "field 'mSex'");
    target.mSex = finder.castView(view, R.id.sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.userName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirth'");
    target.mBirth = finder.castView(view, R.id.birthday, "field 'mBirth'");
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'logout'");
    target.mLogout = finder.castView(view, R.id.logout, "field 'mLogout'");
    // The listener goes on the logout view just found, because view is reassigned for each id. The
    // debouncing base class filters rapid repeat taps before doClick runs.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.logout();
        }
      });
    // The edit view has no field, only a click binding, so it is never cast and reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.edit, "method 'openEdit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openEdit();
        }
      });
  }

  @Override public void reset(T target) {
    target.mHeadImg = null;
    target.mLoadingBar = null;
    target.mSex = null;
    target.mUserName = null;
    target.mBirth = null;
    target.mLogout = null;
  }
}
