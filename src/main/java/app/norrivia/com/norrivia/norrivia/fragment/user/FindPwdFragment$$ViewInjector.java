/*
 * Binds FindPwdFragment's two password fields, loading overlay and sure button by id, and routes
 * clicks on the sure button to submit. reset nulls the four fields so the fragment stops holding
 * those views.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FindPwdFragment$$ViewInjector<T extends FindPwdFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.newPwd, "field 'mNewPwd'");
        target.mNewPwd = finder.castView(view, R.id.newPwd, "field 'mNewPwd'");
        view = finder.findRequiredView(source, R.id.sureNewPwd, "field 'mSureNewPwd'");
        target.mSureNewPwd = finder.castView(view, R.id.sureNewPwd, "field 'mSureNewPwd'");
        view = finder.findRequiredView(source, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
        target.mLoadingBar = finder.castView(view, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
        view = finder.findRequiredView(source, R.id.sure, "field 'mSubmit' and method 'submit'");
        target.mSubmit = finder.castView(view, R.id.sure, "field 'mSubmit'");
        // A debouncing listener ignores further taps until the main thread has posted its reset,
        // so a fast double tap calls submit only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.submit();
                }
            });
    }

    @Override public void reset(T target) {
        target.mNewPwd = null;
        target.mSureNewPwd = null;
        target.mLoadingBar = null;
        target.mSubmit = null;
    }
}
