/*
 * Connects the views of the escort charge screen to an EscortChargeActivity through ButterKnife.
 * inject looks up each id in source, casts the view into the matching target field, and wraps the
 * clicks on three buttons in debouncing listeners that call addphoto, save or back. reset sets the
 * six stored fields back to null.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EscortChargeActivity$$ViewInjector<T extends EscortChargeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout lacks the id, so every id listed
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.add_photo_button, "field 'mAddPhoto' and method 'addphoto'");
    target.mAddPhoto = finder.castView(view, R.id.add_photo_button, "field 'mAddPhoto'");
    // The photo button is both stored and made clickable. The debouncing listener ignores rapid
    // repeat taps, so a double tap opens only one picker dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.addphoto();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_media, "field 'mLlMedia'");
    target.mLlMedia = finder.castView(view, R.id.ll_media, "field 'mLlMedia'");
    // The save button is the same right_button that the activity disables while a submit is
    // running.
    view = finder.findRequiredView(source, R.id.right_button, "field 'mSave' and method 'save'");
    target.mSave = finder.castView(view, R.id.right_button, "field 'mSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.save();
        }
      });
    view = finder.findRequiredView(source, R.id.mono, "field 'mMoNo'");
    target.mMoNo = finder.castView(view, R.id.mono, "field 'mMoNo'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    // left_button only gets a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.back();
        }
      });
  }

  /**
   * Sets only the fields bound above back to null. The click listeners stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.mAddPhoto = null;
    target.mLlMedia = null;
    target.mSave = null;
    target.mMoNo = null;
    target.mLoadingBar = null;
    target.mSpinner = null;
  }
}
