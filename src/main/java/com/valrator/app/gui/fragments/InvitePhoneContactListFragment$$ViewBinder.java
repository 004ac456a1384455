/*
 * Wires the contact-list fragment's layout views into its fields and hooks its text and click
 * listeners, using ButterKnife's Finder to look up each id in the source. bind finds each view
 * with findRequiredView, which throws when the id is absent from the layout, then casts it to the
 * field's type; unbind clears the same nine fields so the fragment keeps no view references after
 * its view is gone.
 */
package com.valrator.app.gui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;

/**
 * T is bounded by the fragment type, so subclasses of the fragment reuse this binder and the
 * package-private fields it writes.
 */
public class InvitePhoneContactListFragment$$ViewBinder<T extends InvitePhoneContactListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id contentView is the swipe-to-refresh container; the quoted text only appears in
    // the exception thrown when the view is missing or of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.contentView, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.contentView, "field 'swipeRefreshLayout'");
    // The description names both the field and the method because this one view feeds both the
    // searchContactEditText field and the text listener below.
    view = (View) finder.findRequiredView(source, R.id.tpm_fragment_contact_list_search_contact_edit_text, "field 'searchContactEditText' and method 'onTextChanged'");
    target.searchContactEditText = (MaterialEditText) finder.castView(view, R.id.tpm_fragment_contact_list_search_contact_edit_text, "field 'searchContactEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tpm_fragment_contact_list_recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.tpm_fragment_contact_list_recycler_view, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.empty_view_relative1, "field 'permissionLayout' and method 'onClick'");
    target.permissionLayout = (RelativeLayout) finder.castView(view, R.id.empty_view_relative1, "field 'permissionLayout'");
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // rapid double tap on the permission layout reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear, "field 'contactListLayout'");
    target.contactListLayout = (LinearLayout) finder.castView(view, R.id.linear, "field 'contactListLayout'");
    view = (View) finder.findRequiredView(source, R.id.tvPermission, "field 'mTvPermission'");
    target.mTvPermission = (TextView) finder.castView(view, R.id.tvPermission, "field 'mTvPermission'");
    view = (View) finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = (ProgressBar) finder.castView(view, R.id.loadingView, "field 'loadingView'");
    view = (View) finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.errorView = (RobotoTextView) finder.castView(view, R.id.errorView, "field 'errorView'");
    view = (View) finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (RobotoTextView) finder.castView(view, R.id.emptyView, "field 'emptyView'");
  }

  /**
   * Only the fields are cleared; the text watcher and click listener stay attached to the views,
   * which are dropped with the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.searchContactEditText = null;
    target.recyclerView = null;
    target.permissionLayout = null;
    target.contactListLayout = null;
    target.mTvPermission = null;
    target.loadingView = null;
    target.errorView = null;
    target.emptyView = null;
  }
}
