/*
 * Binds EscortTextActivity's layout views to its fields and wires three click handlers.
 * ButterKnife.inject(this) in the activity's onCreate runs inject, after setContentView, so the
 * ids can be found in the inflated layout. inject looks up each id in the source, casts the view
 * to the field's declared type and assigns it. The add-photo, save and left buttons get listeners
 * that call addphoto, save and back. reset nulls the seven fields again.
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

public class EscortTextActivity$$ViewInjector<T extends EscortTextActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted text names
        // the field and method in that error.
        view = finder.findRequiredView(source, R.id.add_photo_button, "field 'mAddPhoto' and method 'addphoto'");
        target.mAddPhoto = finder.castView(view, R.id.add_photo_button, "field 'mAddPhoto'");
        // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
        // quick double tap runs addphoto only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.addphoto();
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_media, "field 'mLlMedia'");
        target.mLlMedia = finder.castView(view, R.id.ll_media, "field 'mLlMedia'");
        view = finder.findRequiredView(source, R.id.right_button, "field 'mSave' and method 'save'");
        target.mSave = finder.castView(view, R.id.right_button, "field 'mSave'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.save();
                    }
                });
        view = finder.findRequiredView(source, R.id.loading_bar, "field 'mLoadingBar'");
        target.mLoadingBar = finder.castView(view, R.id.loading_bar, "field 'mLoadingBar'");
        view = finder.findRequiredView(source, R.id.spinner, "field 'mTextSelect'");
        target.mTextSelect = finder.castView(view, R.id.spinner, "field 'mTextSelect'");
        view = finder.findRequiredView(source, R.id.mono, "field 'mMoNo'");
        target.mMoNo = finder.castView(view, R.id.mono, "field 'mMoNo'");
        view = finder.findRequiredView(source, R.id.escort_time, "field 'mEscortTime'");
        target.mEscortTime = finder.castView(view, R.id.escort_time, "field 'mEscortTime'");
        // The left button only needs a click handler, so no field is assigned for it.
        view = finder.findRequiredView(source, R.id.left_button, "method 'back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.back();
                    }
                });
    }

    @Override
    public void reset(T target) {
        target.mAddPhoto = null;
        target.mLlMedia = null;
        target.mSave = null;
        target.mLoadingBar = null;
        target.mTextSelect = null;
        target.mMoNo = null;
        target.mEscortTime = null;
    }
}
