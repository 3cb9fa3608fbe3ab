/*
 * Binds GuideActivity's views. inject fills the title, the loading bar and the WebView mContent
 * from their ids, and it wires the left button to back() through a debounced listener. reset nulls
 * the three fields but leaves that listener on the button.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GuideActivity$$ViewInjector<T extends GuideActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = finder.castView(view, R.id.main_title, "field 'mMainTitle'");
    view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
    // castView returns the guidcontent view as the WebView type of mContent. It fails with the
    // quoted field name if the id is missing or the view has another type.
    view = finder.findRequiredView(source, R.id.guidcontent, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.guidcontent, "field 'mContent'");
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
    target.mLoadingBar = null;
    target.mContent = null;
  }
}
