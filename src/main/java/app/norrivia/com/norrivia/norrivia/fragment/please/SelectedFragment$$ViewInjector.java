/*
 * Binds SelectedFragment's list view and swipe-refresh layout by id: inject looks up each id as a
 * required view and casts it into the matching field, and reset sets both fields back to null so
 * the fragment no longer holds those views.
 */
package app.norrivia.com.norrivia.norrivia.fragment.please;

import android.view.View;

import app.norrivia.com.norrivia.R;

import butterknife.ButterKnife;

public class SelectedFragment$$ViewInjector<T extends SelectedFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mUserListView'");
        target.mUserListView = finder.castView(view, R.id.listview, "field 'mUserListView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    }

    @Override
    public void reset(T target) {
        target.mUserListView = null;
        target.mSwipeRefresh = null;
    }
}
