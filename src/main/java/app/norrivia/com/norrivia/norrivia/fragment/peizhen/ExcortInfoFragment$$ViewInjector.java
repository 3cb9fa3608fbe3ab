/*
 * Binds the views of ExcortInfoFragment's layout to its annotated fields and wires its click
 * handlers, following ButterKnife's injector contract. inject looks up each view by resource id in
 * the source, casts it to the field's declared type and stores it on the target. Seven ids get
 * debouncing click listeners that forward to fragment methods. reset nulls the same view fields
 * once the views are torn down. inject must run after the layout is inflated, as
 * ExcortInfoFragment.onCreateView does, and every id it asks for must exist in that layout.
 */
package app.norrivia.com.norrivia.norrivia.fragment.peizhen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * The bound T may be any subclass, but every field and method touched here is declared on
 * ExcortInfoFragment itself and is package-visible, which is why this class sits in the same
 * package.
 */
public class ExcortInfoFragment$$ViewInjector<T extends ExcortInfoFragment> implements ButterKnife.Injector<T> {
    /**
     * source is the root view handed to ButterKnife.inject. Every lookup goes through
     * findRequiredView, so a missing id stops injection with an error that quotes the description
     * string, for example "field 'mBeginSwitch'".
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each cast or listener below applies only to the
        // view found just before it.
        View view;
        view = finder.findRequiredView(source, R.id.beginswitch, "field 'mBeginSwitch'");
        // castView converts the found view to the field's declared type, here SwitchButton; a
        // layout element of another type fails with the same description in the message.
        target.mBeginSwitch = finder.castView(view, R.id.beginswitch, "field 'mBeginSwitch'");
        view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
        target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
        view = finder.findRequiredView(source, R.id.hospitail, "field 'mHospital'");
        target.mHospital = finder.castView(view, R.id.hospitail, "field 'mHospital'");
        view = finder.findRequiredView(source, R.id.type, "field 'mType'");
        target.mType = finder.castView(view, R.id.type, "field 'mType'");
        view = finder.findRequiredView(source, R.id.expert, "field 'mExpert'");
        target.mExpert = finder.castView(view, R.id.expert, "field 'mExpert'");
        view = finder.findRequiredView(source, R.id.place, "field 'mPlace'");
        target.mPlace = finder.castView(view, R.id.place, "field 'mPlace'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
        target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
        view = finder.findRequiredView(source, R.id.timeduan, "field 'mTimeDuan'");
        target.mTimeDuan = finder.castView(view, R.id.timeduan, "field 'mTimeDuan'");
        view = finder.findRequiredView(source, R.id.zhuyishixiang, "field 'mZhuYi'");
        target.mZhuYi = finder.castView(view, R.id.zhuyishixiang, "field 'mZhuYi'");
        view = finder.findRequiredView(source, R.id.user_head, "field 'mUserHead'");
        target.mUserHead = finder.castView(view, R.id.user_head, "field 'mUserHead'");
        view = finder.findRequiredView(source, R.id.username, "field 'mUserName'");
        target.mUserName = finder.castView(view, R.id.username, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.seximg, "field 'mSexImg'");
        target.mSexImg = finder.castView(view, R.id.seximg, "field 'mSexImg'");
        view = finder.findRequiredView(source, R.id.old, "field 'mOld'");
        target.mOld = finder.castView(view, R.id.old, "field 'mOld'");
        view = finder.findRequiredView(source, R.id.tellphone, "field 'mTellPhone'");
        target.mTellPhone = finder.castView(view, R.id.tellphone, "field 'mTellPhone'");
        view = finder.findRequiredView(source, R.id.timesee, "field 'mTimeSee'");
        target.mTimeSee = finder.castView(view, R.id.timesee, "field 'mTimeSee'");
        view = finder.findRequiredView(source, R.id.bottom_rela, "field 'mBottomRela'");
        target.mBottomRela = finder.castView(view, R.id.bottom_rela, "field 'mBottomRela'");
        view = finder.findRequiredView(source, R.id.viewbtn, "field 'mViewBtn'");
        target.mViewBtn = finder.castView(view, R.id.viewbtn, "field 'mViewBtn'");
        view = finder.findRequiredView(source, R.id.nux_sign_in_progress_bar, "field 'mLoadingBarOver'");
        target.mLoadingBarOver = finder.castView(view, R.id.nux_sign_in_progress_bar, "field 'mLoadingBarOver'");
        // R.id.over is both stored in mOver and given a listener, so the description names the
        // field and the method 'overEscort' together.
        view = finder.findRequiredView(source, R.id.over, "field 'mOver' and method 'overEscort'");
        target.mOver = finder.castView(view, R.id.over, "field 'mOver'");
        // The debouncing listener drops rapid repeat taps, so a double tap does not send two end
        // requests through overEscort.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.overEscort();
                    }
                });
        view = finder.findRequiredView(source, R.id.aboveText, "field 'mAboveText'");
        target.mAboveText = finder.castView(view, R.id.aboveText, "field 'mAboveText'");
        // The remaining six ids have no field; each view is looked up only to attach a listener,
        // and every one of these handlers calls the fragment's start().
        view = finder.findRequiredView(source, R.id.rela, "method 'beginRela'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginRela();
                    }
                });
        view = finder.findRequiredView(source, R.id.linearFirst, "method 'beginLinF'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginLinF();
                    }
                });
        view = finder.findRequiredView(source, R.id.linearS, "method 'beginLinS'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginLinS();
                    }
                });
        view = finder.findRequiredView(source, R.id.lineT, "method 'beginLinT'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginLinT();
                    }
                });
        view = finder.findRequiredView(source, R.id.linearF, "method 'beginLinFOU'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginLinFOU();
                    }
                });
        view = finder.findRequiredView(source, R.id.linearfive, "method 'beginLinFive'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.beginLinFive();
                    }
                });
    }

    /**
     * Only the view fields are cleared. Listeners stay on the views, and non-view members such as
     * infoId keep their values, so any fragment code that runs after reset and touches these
     * fields sees null.
     */
    @Override public void reset(T target) {
        target.mBeginSwitch = null;
        target.mLoadingBar = null;
        target.mHospital = null;
        target.mType = null;
        target.mExpert = null;
        target.mPlace = null;
        target.mTime = null;
        target.mTimeDuan = null;
        target.mZhuYi = null;
        target.mUserHead = null;
        target.mUserName = null;
        target.mSexImg = null;
        target.mOld = null;
        target.mTellPhone = null;
        target.mTimeSee = null;
        target.mBottomRela = null;
        target.mViewBtn = null;
        target.mLoadingBarOver = null;
        target.mOver = null;
        target.mAboveText = null;
    }
}
