/*
 * Emitted when an SMS code is sent; kept for entering or resending the code.
 */
package com.valrator.app.firebase

import com.google.firebase.auth.PhoneAuthProvider

class FirebasePhoneVerificationResult(
        val verificationId: String,
        val resendingToken: PhoneAuthProvider.ForceResendingToken
) : FirebaseAuthResult
