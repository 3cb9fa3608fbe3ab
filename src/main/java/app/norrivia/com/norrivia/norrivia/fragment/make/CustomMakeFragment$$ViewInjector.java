/*
 * Connects the views of the custom-make fragment's layout to its fields and click handlers. inject
 * looks up each required view by id in source, casts it to the field's type and stores it on
 * target. It puts a debouncing click listener on five views, each of which calls one handler
 * method on target. reset nulls every field that inject set, so it only makes sense after inject
 * has run on the same target.
 */
package app.norrivia.com.norrivia.norrivia.fragment.make;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

/**
 * The fragment's own ButterKnife.inject call uses this class; it assigns the fields directly, so
 * the fields it sets cannot be private.
 */
public class CustomMakeFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.make.CustomMakeFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if no view with the id is present in source, and the quoted description
   * names the field or method that needed it. castView then casts that view to the declared type
   * of the target field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hospital, "field 'mHospital'");
    target.mHospital = finder.castView(view, R.id.hospital, "field 'mHospital'");
    view = finder.findRequiredView(source, R.id.gettype, "field 'mType'");
    target.mType = finder.castView(view, R.id.gettype, "field 'mType'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.expert, "field 'mExpert'");
    target.mExpert = finder.castView(view, R.id.expert, "field 'mExpert'");
    view = finder.findRequiredView(source, R.id.place, "field 'mPlace'");
    target.mPlace = finder.castView(view, R.id.place, "field 'mPlace'");
    // The kanTime view is both stored in a field and given a listener; the same view reference is
    // reused for both steps.
    view = finder.findRequiredView(source, R.id.kanTime, "field 'mKanTime' and method 'selectKantime'");
    target.mKanTime = finder.castView(view, R.id.kanTime, "field 'mKanTime'");
    // The debouncing listener drops taps that repeat too quickly, so one fast double tap does not
    // open the date picker twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectKantime();
        }
      });
    view = finder.findRequiredView(source, R.id.brginTime, "field 'mBeginTime' and method 'selectBegintime'");
    target.mBeginTime = finder.castView(view, R.id.brginTime, "field 'mBeginTime'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectBegintime();
        }
      });
    view = finder.findRequiredView(source, R.id.endTime, "field 'mEndTime' and method 'selectEndtime'");
    target.mEndTime = finder.castView(view, R.id.endTime, "field 'mEndTime'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.selectEndtime();
        }
      });
    view = finder.findRequiredView(source, R.id.zhuyishixiang, "field 'mZhuYi'");
    target.mZhuYi = finder.castView(view, R.id.zhuyishixiang, "field 'mZhuYi'");
    // The right_button view is the submit control; its clicks go to setmSubmit, which chooses
    // between posting straight away and asking for confirmation first.
    view = finder.findRequiredView(source, R.id.right_button, "field 'mSubmit' and method 'setmSubmit'");
    target.mSubmit = finder.castView(view, R.id.right_button, "field 'mSubmit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setmSubmit();
        }
      });
    view = finder.findRequiredView(source, R.id.user_head, "field 'mUserHead'");
    target.mUserHead = finder.castView(view, R.id.user_head, "field 'mUserHead'");
    view = finder.findRequiredView(source, R.id.username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.seximg, "field 'mUserSex'");
    target.mUserSex = finder.castView(view, R.id.seximg, "field 'mUserSex'");
    view = finder.findRequiredView(source, R.id.old, "field 'mUserAge'");
    target.mUserAge = finder.castView(view, R.id.old, "field 'mUserAge'");
    view = finder.findRequiredView(source, R.id.tellphone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.tellphone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.pleasetime, "field 'mUserPleaseTime'");
    target.mUserPleaseTime = finder.castView(view, R.id.pleasetime, "field 'mUserPleaseTime'");
    // left_button is bound only to the back method and has no field, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Nulls the same sixteen fields that inject assigned, so the fragment holds no view references
   * after this runs; listeners set on the views are left in place.
   */
  @Override public void reset(T target) {
    target.mHospital = null;
    target.mType = null;
    target.mLoadingBar = null;
    target.mExpert = null;
    target.mPlace = null;
    target.mKanTime = null;
    target.mBeginTime = null;
    target.mEndTime = null;
    target.mZhuYi = null;
    target.mSubmit = null;
    target.mUserHead = null;
    target.mUserName = null;
    target.mUserSex = null;
    target.mUserAge = null;
    target.mUserPhone = null;
    target.mUserPleaseTime = null;
  }
}
