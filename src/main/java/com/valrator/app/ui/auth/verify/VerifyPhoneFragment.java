/*
 * Code-entry step of phone verification. When its view is created, it prepares a six-digit code
 * field, titles the screen with the host's phone number and starts a resend countdown. A tap on
 * the resend label asks the presenter to resend, but only once the label shows the plain resend
 * text. Submission happens by tap or when onSmsAvailable delivers a code, and it passes the code
 * and the shared verificationId to the presenter. The presenter answers through the loading,
 * error, registration and success callbacks.
 */
package com.valrator.app.ui.auth.verify;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrator.app.R;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.views.widgets.BucketedTextChangeListener;
import com.valrator.app.gui.views.widgets.SpacedEditText;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.auth.RegistrationIntentsHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Used to allow users to enter the 6-digit verification code sent to their mobile device.
 */
public class VerifyPhoneFragment
    extends MvpFragment<VerifyPhoneView, VerifyPhonePresenter> implements VerifyPhoneView {

  private static final int DEFAULT_RESEND_IN = 15;
  private static final int MILLISECONDS = 1000;
  /**
   * Seconds shown on the resend label. It is decremented on each tick and reset to 15 when the
   * countdown finishes or the view is created again.
   */
  private int resendTime = DEFAULT_RESEND_IN;

  /**
   * Static, so every instance shares it. Submission does nothing while it is null or empty, and
   * onDestroy clears it.
   */
  public static String verificationId;
  /**
   * Runs for 15 seconds with a one-second interval. The label counts down, and at the end it shows
   * the resend text, which resendCode treats as the signal that resending is allowed.
   */
  private CountDownTimer resendTimer = new CountDownTimer(DEFAULT_RESEND_IN * 1000, MILLISECONDS) {

    public void onTick(long millisUntilFinished) {
      resendTime--;
      try {
        String resendSeconds = String.format(getString(R.string.tpm_fui_resend_code_in), resendTime);
        tvResendCode.setText(resendSeconds);
      } catch (Exception e) {
        // Ignored: the fragment may be detached while the timer runs.
      }
    }

    public void onFinish() {
      resendTime = DEFAULT_RESEND_IN;
      try {
        tvResendCode.setText(getString(R.string.tpm_fui_resend_code));
      } catch (Exception e) {
        // Ignored: the fragment may be detached while the timer runs.
      }
    }
  };

  @Bind(R.id.edt_confirmation_code) SpacedEditText edtConfirmationCode;
  @Bind(R.id.btn_submit_confirmation_code) Button btnSubmitConfirmationCode;
  @Bind(R.id.tv_title) TextView tvTitle;
  @Bind(R.id.tv_resend_code) TextView tvResendCode;
  BucketedTextChangeListener bucketedTextChangeListener;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRetainInstance(true);
  }

  @NonNull @Override public VerifyPhonePresenter createPresenter() {
    return new VerifyPhonePresenter();
  }

  @Override protected int getFragmentLayout() {
    return R.layout.tpm_fragment_confirmation_code_layout;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int numDigits = 6;
    String validCharacters = "-";
    bucketedTextChangeListener =
        new BucketedTextChangeListener(edtConfirmationCode, numDigits, validCharacters, null);

    edtConfirmationCode.addTextChangedListener(bucketedTextChangeListener);

    edtConfirmationCode.setText("");

    // A non-empty number from the host is appended to the prompt, e.g. the prompt followed by "
    // +15550100"; otherwise the layout's own title stays.
    if (getActivity().getIntent() != null) {
      String phoneNumber = getPhoneNumber();
      if (!TextUtils.isEmpty(phoneNumber)) {
        String text = getString(R.string.tpm_fui_enter_confirmation_code) + " " + phoneNumber;
        tvTitle.setText(text);
      }
    }

    resendTime = DEFAULT_RESEND_IN;
    String resendSeconds = String.format(getString(R.string.tpm_fui_resend_code_in), resendTime);
    tvResendCode.setText(resendSeconds);
    // This locks the label, because resendCode accepts taps only after onFinish replaces the
    // countdown text.
    resendTimer.start();
  }

  @Override public void onSmsAvailable(@NotNull String receivedCode) {
    edtConfirmationCode.setText(receivedCode);
    // The field is filled first because submitConfirmationCode reads the code back from the field.
    submitConfirmationCode();
  }

  @OnClick(R.id.btn_submit_confirmation_code) void submitConfirmationCode() {
    // Spaces are stripped, so "123 456" is sent as "123456"; other characters pass through
    // unchanged.
    String inputCode = edtConfirmationCode.getText().toString().replace(" ", "");

    if (!TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(verificationId)) {
      getPresenter().signInWithFirebaseCredential(getActivity(), verificationId, inputCode);
    }
  }

  private String getPhoneNumber() {
    // Requires the host to be a VerifyPhoneActivity; any other host makes this cast fail.
    return ((VerifyPhoneActivity) getActivity()).getPhoneNumber();
  }

  @OnClick(R.id.tv_resend_code) void resendCode() {
    // Compares the label with the plain resend text, which only onFinish sets, so taps during the
    // countdown do nothing.
    boolean canResend = tvResendCode.getText().equals(getString(R.string.tpm_fui_resend_code));
    if (canResend && getActivity().getIntent() != null) {
      String phoneNumber = getPhoneNumber();

      if (!TextUtils.isEmpty(phoneNumber)) {
        getPresenter().resendConfirmationCode(getActivity(), phoneNumber);
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();

    verificationId = null;
  }

  @Override public void startResendCodeTimer() {
    // Restarts the countdown without setting the label here; the label leaves the resend text when
    // the timer's ticks arrive.
    resendTimer.start();
  }

  @Override public void showLoginError(@NonNull Throwable throwable) {
    // The throwable is not inspected, so every failure shows the same generic error dialog.
    DialogHelper.getGenericErrorDialog(getActivity()).show();
  }

  @Override public void startRegistration(@NotNull String phoneNumber, @NonNull String name) {
    RegistrationIntentsHelper registrationHelper =
        new RegistrationIntentsHelper(getActivity());

    startActivity(registrationHelper.buildCreateAccountIntent(phoneNumber, name));
    getActivity().overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);
  }

  @Override public void showLoginLoading(boolean showHide) {
    if (showHide) {
      showDialog(DialogHelper.getProgressDialog(getActivity())
          .content(R.string.tpm_account_login_progress)
          .cancelable(false)
          .build());
    } else {
      cancelDialog();
    }
  }

  @Override public void loginSuccessful() {
    ((VerifyPhoneActivity) getActivity()).loginSuccessful();
  }
}
