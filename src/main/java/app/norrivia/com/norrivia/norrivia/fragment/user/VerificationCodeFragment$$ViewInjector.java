/*
 * Binds the verification-code screen's views to the fragment's fields and wires the send and
 * submit buttons. inject looks up each required view by id and casts it into the target field. The
 * send view calls sendCaptcha and the sure view calls sendCode. reset nulls all six fields.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class VerificationCodeFragment$$ViewInjector<T extends VerificationCodeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'mSend' and method 'sendCaptcha'");
    target.mSend = finder.castView(view, R.id.send, "field 'mSend'");
    // Attached right after the cast, while view still refers to the send view. The debouncing base
    // class filters rapid repeat taps.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendCaptcha();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.cellPnone, "field 'mCellPhone'");
    target.mCellPhone = finder.castView(view, R.id.cellPnone, "field 'mCellPhone'");
    view = finder.findRequiredView(source, R.id.code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.sure, "field 'mSubmit' and method 'sendCode'");
    target.mSubmit = finder.castView(view, R.id.sure, "field 'mSubmit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendCode();
        }
      });
    // The loading bar uses a separate id from progress_bar. The submit request shows this one,
    // while the code request shows the other.
    view = finder.findRequiredView(source, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
  }

  @Override public void reset(T target) {
    target.mSend = null;
    target.mProgressBar = null;
    target.mCellPhone = null;
    target.mCode = null;
    target.mSubmit = null;
    target.mLoadingBar = null;
  }
}
