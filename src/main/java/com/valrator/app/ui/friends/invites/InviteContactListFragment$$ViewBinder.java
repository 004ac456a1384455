/*
 * Binds the invite fragment's five view fields to their layout views by id. It also wires three
 * events: text changes in the search field reach onTextChanged, and clicks on the send and
 * add-phone buttons reach their handlers. The bind step runs first and fills the fields. The
 * unbind step then clears them so the fragment stops referencing the old view tree.
 */
package com.valrator.app.ui.friends.invites;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class InviteContactListFragment$$ViewBinder<T extends com.valrator.app.ui.friends.invites.InviteContactListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // inflated layout, so each bound view must exist in it.
    view = finder.findRequiredView(source, R.id.contentView, "field 'swipeToRefreshLayout'");
    target.swipeToRefreshLayout = finder.castView(view, R.id.contentView, "field 'swipeToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_contact_list_search_contact_edit_text, "field 'searchContactEditText' and method 'onTextChanged'");
    target.searchContactEditText = finder.castView(view, R.id.tpm_fragment_contact_list_search_contact_edit_text, "field 'searchContactEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.tpm_fragment_contact_list_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.tpm_fragment_contact_list_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_contact_list_send_button, "field 'sendButton' and method 'onSendButtonClicked'");
    target.sendButton = finder.castView(view, R.id.tpm_fragment_contact_list_send_button, "field 'sendButton'");
    // DebouncingOnClickListener drops clicks that follow too closely after one already handled, so
    // a double tap sends the plan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tpm_fragment_contact_list_add_phone_button, "field 'addPhoneContactsButton' and method 'onAddPhoneTapped'");
    target.addPhoneContactsButton = finder.castView(view, R.id.tpm_fragment_contact_list_add_phone_button, "field 'addPhoneContactsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddPhoneTapped();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.swipeToRefreshLayout = null;
    target.searchContactEditText = null;
    target.recyclerView = null;
    target.sendButton = null;
    target.addPhoneContactsButton = null;
  }
}
