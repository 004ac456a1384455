/*
 * Final sign-in outcome: the Firebase AuthResult with a freshly fetched ID token.
 */
package com.valrator.app.firebase

import com.google.firebase.auth.AuthResult

class FirebaseSuccessAuthResult(
        val authResult: AuthResult,
        val idToken: String
) : FirebaseAuthResult
