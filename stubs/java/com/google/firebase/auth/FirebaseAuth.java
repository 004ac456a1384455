// Stand-in for Firebase Auth (sign-in service, not served here): signs in with a phone credential
// whose code matches the one PhoneAuthProvider "sent" for its verification id, and then keeps that
// user as the current user. A wrong code or an unknown verification id fails the sign-in with a
// FirebaseAuthInvalidCredentialsException, as Firebase does.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in has succeeded. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof PhoneAuthCredential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "Only phone credentials are supported"));
        }
        PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
        String digits = PhoneAuthProvider.getInstance().digitsOf(phoneCredential.verificationId);
        if (digits == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid."));
        }
        if (!PhoneAuthProvider.codeFor(digits).equals(phoneCredential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        final FirebaseUser user = new FirebaseUser(digits);
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }
}
