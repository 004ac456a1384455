/*
 * Phone-entry step of registration. The user picks a country code and types a number, and the
 * click handler joins the two and passes the result to the presenter. The presenter answers
 * through the view callbacks here. These show or hide a blocking progress dialog, flag the number
 * field, or start the create-account or verify-phone screen with a right-to-left transition.
 */
package com.valrator.app.ui.auth.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoEditText;
import com.hbb20.CountryCodePicker;
import com.valrator.app.R;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.auth.RegistrationIntentsHelper;
import com.valrator.businessmodel.managers.LocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Used to allow users to enter their phone number for validation.
 */
public class RegisterPhoneFragment
    extends MvpFragment<RegisterPhoneView, RegisterPhonePresenter> implements RegisterPhoneView {

  @Bind(R.id.ccp) CountryCodePicker countryCodePicker;
  @Bind(R.id.edt_phone_number) RobotoEditText edtPhoneNumber;
  /**
   * Built in onAttach from the host activity, so it exists before any presenter callback uses it
   * to start another screen.
   */
  RegistrationIntentsHelper registrationHelper;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps this fragment instance across configuration changes rather than recreating it.
    setRetainInstance(true);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    registrationHelper = new RegistrationIntentsHelper(getActivity());
  }

  @Override public RegisterPhonePresenter createPresenter() {
    return new RegisterPhonePresenter();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Preselects the country from the user's ISO 3166 country id, and resetToDefaultCountry then
    // makes it the picker's current selection.
    countryCodePicker.setDefaultCountryUsingNameCode(
        LocaleManager.getInstance().getUserCountryIdIso3166());
    countryCodePicker.resetToDefaultCountry();
  }

  @OnClick(R.id.btn_send_confirmation_code) void onButtonSendConfirmationCodeClicked() {
    String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
    String phoneNumber = edtPhoneNumber.getText().toString();
    // No separator is inserted, so code "+1" and typed "5550100" give "+15550100"; the typed text
    // is not trimmed or checked here.
    String fullPhoneNumber = countryCode + phoneNumber;
    getPresenter().sendConfirmationCode(getActivity(), fullPhoneNumber);
  }

  @Override protected int getFragmentLayout() {
    return R.layout.tpm_fragment_phone_verification;
  }

  @Override public void showLoginLoading(boolean showHide) {
    if (showHide) {
      // Not cancelable, so the user cannot dismiss the dialog while login runs; it stays until
      // showLoginLoading(false).
      showDialog(DialogHelper.getProgressDialog(getActivity())
          .content(R.string.tpm_account_login_progress)
          .cancelable(false)
          .build());
    } else {
      cancelDialog();
    }
  }

  @Override public void showPhoneNumberError(@NonNull String error) {
    edtPhoneNumber.setError(error);
  }

  @Override public void startRegistration(@NotNull String phoneNumber, @Nullable String name) {
    startActivity(registrationHelper.buildCreateAccountIntent(phoneNumber, name));
    getActivity().overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);
  }

  @Override public void openVerifyPhonePage() {
    String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
    String phoneNumber = edtPhoneNumber.getText().toString();
    // Rebuilt from the current widgets instead of a stored value, so it reflects whatever is on
    // screen when the presenter calls this.
    String fullPhoneNumber = countryCode + phoneNumber;

    startActivity(registrationHelper.buildVerifyPhoneIntent(fullPhoneNumber));
    getActivity().overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);
  }

  @Override public void loginSuccessful() {
    ((RegisterPhoneActivity) getActivity()).loginSuccessful();
  }
}
