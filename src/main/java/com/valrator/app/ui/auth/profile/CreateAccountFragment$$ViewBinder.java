/*
 * Connects the account screen's views to the fragment's fields and click handlers, as
 * ButterKnife's generated binders do. bind looks up each view by id in the given source and stores
 * it on the target. For the picture, register and terms views it also installs a debouncing click
 * listener that calls the fragment. unbind clears the stored references later, so bind must run
 * after the layout exists and before the fragment reads any bound field.
 */
package com.valrator.app.ui.auth.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;

public class CreateAccountFragment$$ViewBinder<T extends CreateAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // a renamed id shows up here rather than as a null field later.
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_user_image_view, "field 'pictureImageView' and method 'onClickPictureButton'");
    target.pictureImageView = finder.<RoundedUrlImageView>castView(view, R.id.tpm_fragment_create_account_user_image_view, "field 'pictureImageView'");
    // The debouncing listener ignores further clicks in quick succession, so a double tap opens
    // one picker dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPictureButton();
      }
    });
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_first_name_edit_text, "field 'firstNameEditText'");
    target.firstNameEditText = finder.<MaterialEditText>castView(view, R.id.tpm_fragment_create_account_first_name_edit_text, "field 'firstNameEditText'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_last_name_edit_text, "field 'lastNameEditText'");
    target.lastNameEditText = finder.<MaterialEditText>castView(view, R.id.tpm_fragment_create_account_last_name_edit_text, "field 'lastNameEditText'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_register_button, "field 'registerButton' and method 'onClickRegisterButton'");
    target.registerButton = finder.<RobotoButton>castView(view, R.id.tpm_fragment_create_account_register_button, "field 'registerButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterButton();
      }
    });
    // The terms view is never stored on the fragment; only its click is bound, and the clicked
    // view is passed on to onTosClick.
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_terms_of_services, "method 'onTosClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTosClick(p0);
      }
    });
    // Looks up the same two ids again, so the list holds the same view objects stored in
    // firstNameEditText and lastNameEditText, in that order; checkForm walks this list.
    target.requiredFields = ButterKnife.Finder.listOf(
        finder.<MaterialEditText>findRequiredView(source, R.id.tpm_fragment_create_account_first_name_edit_text, "field 'requiredFields'"),
        finder.<MaterialEditText>findRequiredView(source, R.id.tpm_fragment_create_account_last_name_edit_text, "field 'requiredFields'")
        );
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the destroyed view hierarchy be collected. Code that runs
    // late, such as the delayed keyboard call and the account fetch, checks these fields for null
    // for this reason.
    target.pictureImageView = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.registerButton = null;
    target.requiredFields = null;
  }
}
