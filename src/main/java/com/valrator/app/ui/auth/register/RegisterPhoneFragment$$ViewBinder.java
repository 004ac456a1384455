/*
 * Connects RegisterPhoneFragment's picker and number fields to views in its inflated layout and
 * routes the send-code button to the fragment; unbind later drops the view references.
 */
package com.valrator.app.ui.auth.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class RegisterPhoneFragment$$ViewBinder<T extends com.valrator.app.ui.auth.register.RegisterPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.ccp, "field 'countryCodePicker'");
    target.countryCodePicker = finder.castView(view, R.id.ccp, "field 'countryCodePicker'");
    view = finder.findRequiredView(source, R.id.edt_phone_number, "field 'edtPhoneNumber'");
    target.edtPhoneNumber = finder.castView(view, R.id.edt_phone_number, "field 'edtPhoneNumber'");
    view = finder.findRequiredView(source, R.id.btn_send_confirmation_code, "method 'onButtonSendConfirmationCodeClicked'");
    // The debouncing listener ignores a second tap that arrives in quick succession, so one press
    // sends one confirmation request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonSendConfirmationCodeClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.countryCodePicker = null;
    target.edtPhoneNumber = null;
  }
}
