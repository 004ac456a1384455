/*
 * Binds the contact list screen's search field and list view from the inflated layout and sends
 * every edit in the search field to the fragment's onTextChanged. bind looks each view up by id,
 * casts it into the target's field and attaches a text watcher to the search field. unbind clears
 * both fields.
 */
package com.valrator.app.ui.friends.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class ContactListFragment$$ViewBinder<T extends ContactListFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view backs both the field and the text listener, so it is looked up once and used
    // for both.
    view = finder.findRequiredView(source, R.id.tpm_fragment_account_search_contact_edit_text, "field 'mSearchContactEditText' and method 'onTextChanged'");
    target.mSearchContactEditText = finder.castView(view, R.id.tpm_fragment_account_search_contact_edit_text, "field 'mSearchContactEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
          CharSequence text,
          int start,
          int before,
          int count
      ) {
        target.onTextChanged();
      }

      @Override public void beforeTextChanged(
          CharSequence text,
          int start,
          int count,
          int after
      ) {

      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
    view = finder.findRequiredView(source, R.id.tpm_fragment_account_contacts_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.tpm_fragment_account_contacts_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mSearchContactEditText = null;
    target.mRecyclerView = null;
  }
}
