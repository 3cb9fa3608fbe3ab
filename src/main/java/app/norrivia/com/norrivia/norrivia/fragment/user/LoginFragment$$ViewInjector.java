/*
 * Looks up each view the login fragment needs in its inflated layout by resource id, casts it to
 * the field's declared type and stores it on the fragment. The login button and the lost-password
 * text also get click listeners that call back into the fragment's Login and setmGetLosePwd
 * methods. reset is the counterpart to inject and clears every stored view again.
 */
package app.norrivia.com.norrivia.norrivia.fragment.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kyleduo.switchbutton.SwitchButton;

public class LoginFragment$$ViewInjector<T extends app.norrivia.com.norrivia.norrivia.fragment.user.LoginFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is absent, so a layout
        // missing any of these ids breaks injection as soon as the fragment inflates it; the
        // description string only feeds that failure message.
        view = finder.findRequiredView(source, R.id.login, "field 'mLogin' and method 'Login'");
        target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap on the
        // login button reaches Login once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.Login();
            }
        });
        view = finder.findRequiredView(source, R.id.user_head, "field 'mUserHead'");
        target.mUserHead = finder.castView(view, R.id.user_head, "field 'mUserHead'");
        view = finder.findRequiredView(source, R.id.ifseepwd, "field 'mSeePwd'");
        target.mSeePwd = finder.castView(view, R.id.ifseepwd, "field 'mSeePwd'");
        view = finder.findRequiredView(source, R.id.username, "field 'mUserName'");
        target.mUserName = finder.castView(view, R.id.username, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.password, "field 'mPassWord'");
        target.mPassWord = finder.castView(view, R.id.password, "field 'mPassWord'");
        view = finder.findRequiredView(source, R.id.getLosePwd, "field 'mGetLosePwd' and method 'setmGetLosePwd'");
        target.mGetLosePwd = finder.castView(view, R.id.getLosePwd, "field 'mGetLosePwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.setmGetLosePwd();
            }
        });
        view = finder.findRequiredView(source, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
        target.mLoadingBar = finder.castView(view, R.id.nux_sign_in_progress_bar, "field 'mLoadingBar'");
        // The two divider views are declared as plain View, so they are stored as found, with no
        // cast.
        view =
                finder.findRequiredView(source, R.id.viewfirst, "field 'mViewFirst'");
        target.mViewFirst = view;
        view =
                finder.findRequiredView(source, R.id.viewsecond, "field 'mViewSecond'");
        target.mViewSecond = view;
    }

    @Override
    public void reset(T target) {
        target.mLogin = null;
        target.mUserHead = null;
        target.mSeePwd = null;
        target.mUserName = null;
        target.mPassWord = null;
        target.mGetLosePwd = null;
        target.mLoadingBar = null;
        target.mViewFirst = null;
        target.mViewSecond = null;
    }
}
