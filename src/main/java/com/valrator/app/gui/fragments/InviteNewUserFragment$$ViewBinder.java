/*
 * Binds InviteNewUserFragment's views to its fields and wires two of them to its handlers. Each
 * required view is looked up by id through the finder, which reports the given field description
 * if the view is absent, and is then cast to the field's type. The search field forwards every
 * text change to onTextChanged, and the permission panel forwards clicks to onClickToSettings.
 * unbind later clears the same eight fields that bind filled.
 */
package com.valrator.app.gui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.EmptyView;

public class InviteNewUserFragment$$ViewBinder<T extends com.valrator.app.gui.fragments.InviteNewUserFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    target.swipeToRefreshLayout =
        (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.contentView,
            "field 'swipeToRefreshLayout'"), R.id.contentView, "field 'swipeToRefreshLayout'");
    // One lookup feeds both the field cast and the listener below, so the description names both
    // the field and the method.
    View view =
        (View) finder.findRequiredView(source, R.id.tpm_fragment_invite_new_user_search_contact_edit_text,
            "field 'searchContactEditText' and method 'onTextChanged'");
    target.searchContactEditText =
        (MaterialEditText) finder.castView(view, R.id.tpm_fragment_invite_new_user_search_contact_edit_text,
            "field 'searchContactEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Runs on each edit to the search field; the two other callbacks are empty, so only this one
      // reaches the fragment.
      @Override public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onTextChanged();
      }

      @Override public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override public void afterTextChanged(Editable p1) {
      }
    });
    target.recyclerView =
        (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.tpm_fragment_invite_new_user_recycler_view,
            "field 'recyclerView'"), R.id.tpm_fragment_invite_new_user_recycler_view,
            "field 'recyclerView'");
    target.emptyView =
        (EmptyView) finder.castView((View) finder.findRequiredView(source, R.id.tpm_fragment_invite_new_user_empty_view,
            "field 'emptyView'"), R.id.tpm_fragment_invite_new_user_empty_view, "field 'emptyView'");
    // Reuses the local for the second view that needs both a field and a listener.
    view =
        (View) finder.findRequiredView(source, R.id.empty_view_relative, "field 'mEmptyViewRelativeLayout' and method 'onClickToSettings'");
    target.mEmptyViewRelativeLayout =
        (RelativeLayout) finder.castView(view, R.id.empty_view_relative, "field 'mEmptyViewRelativeLayout'");
    // The ButterKnife debouncing listener collapses rapid repeated taps into a single call, so one
    // burst of taps starts at most one permission request or settings screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p1) {
        target.onClickToSettings();
      }
    });
    target.mTvPermission =
        (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvPermission, "field 'mTvPermission'"),
            R.id.tvPermission, "field 'mTvPermission'");
    target.loadingView =
        (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'"),
            R.id.loadingView, "field 'loadingView'");
    target.errorView =
        (RobotoTextView) finder.castView((View) finder.findRequiredView(source, R.id.errorView, "field 'errorView'"),
            R.id.errorView, "field 'errorView'");
  }

  /**
   * Only the field references are cleared; the text watcher and click listener attached in bind
   * are not removed from the views.
   */
  @Override public void unbind(T target) {
    target.swipeToRefreshLayout = null;
    target.searchContactEditText = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.mEmptyViewRelativeLayout = null;
    target.mTvPermission = null;
    target.loadingView = null;
    target.errorView = null;
  }
}
