// Stand-in for Firebase Auth phone verification (sign-in service, not served here). No SMS is sent:
// the code for a number is fixed by a rule, the last six digits of the number (for "+33612345678"
// it is "345678"). verifyPhoneNumber answers on the main thread with onCodeSent and a new
// verification id; a number of fewer than six digits fails with onVerificationFailed.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    /** The digits of the number each verification id was issued for. */
    private final Map<String, String> numbers = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    static String codeFor(String digits) {
        return digits.substring(digits.length() - 6);
    }

    String digitsOf(String verificationId) {
        return verificationId == null ? null : numbers.get(verificationId);
    }

    /** A resending token, when given, is accepted; every call issues a new verification id. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        final String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        Handler main = new Handler(Looper.getMainLooper());
        if (digits.length() < 6) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        numbers.put(verificationId, digits);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }

    public static final class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
