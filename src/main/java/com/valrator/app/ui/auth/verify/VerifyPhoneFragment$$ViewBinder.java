/*
 * Connects VerifyPhoneFragment's code field, submit button, title and resend label to their layout
 * views. It also routes taps on the submit button to submitConfirmationCode and taps on the resend
 * label to resendCode.
 */
package com.valrator.app.ui.auth.verify;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class VerifyPhoneFragment$$ViewBinder<T extends com.valrator.app.ui.auth.verify.VerifyPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_confirmation_code, "field 'edtConfirmationCode'");
    target.edtConfirmationCode = finder.castView(view, R.id.edt_confirmation_code, "field 'edtConfirmationCode'");
    // One lookup serves both the field and the click listener, so the listener is attached to the
    // same view instance the field holds.
    view = finder.findRequiredView(source, R.id.btn_submit_confirmation_code, "field 'btnSubmitConfirmationCode' and method 'submitConfirmationCode'");
    target.btnSubmitConfirmationCode = finder.castView(view, R.id.btn_submit_confirmation_code, "field 'btnSubmitConfirmationCode'");
    // Debounced so that a rapid double tap triggers one submission rather than two sign-in
    // attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submitConfirmationCode();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_resend_code, "field 'tvResendCode' and method 'resendCode'");
    target.tvResendCode = finder.castView(view, R.id.tv_resend_code, "field 'tvResendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.resendCode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the click listeners remain set on the views themselves.
    target.edtConfirmationCode = null;
    target.btnSubmitConfirmationCode = null;
    target.tvTitle = null;
    target.tvResendCode = null;
  }
}
