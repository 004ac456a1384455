// Stand-in for Firebase Auth (sign-in service, not served here): what a user signs in with.
package com.google.firebase.auth;

public abstract class AuthCredential {

    public abstract String getProvider();
}
