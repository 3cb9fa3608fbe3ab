/*
 * Binds the add-photo image and the media container into EscortTextFragment, and wires a click on
 * the add-photo view to its addphoto method. reset clears both fields but leaves the click
 * listener on the view.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EscortTextFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.peizhen.EscortTextFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_photo_button, "field 'mAddPhoto' and method 'addphoto'");
    target.mAddPhoto = finder.castView(view, R.id.add_photo_button, "field 'mAddPhoto'");
    // The debouncing listener makes rapid repeated taps call addphoto only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.addphoto();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_media, "field 'mLlMedia'");
    target.mLlMedia = finder.castView(view, R.id.ll_media, "field 'mLlMedia'");
  }

  @Override public void reset(T target) {
    target.mAddPhoto = null;
    target.mLlMedia = null;
  }
}
