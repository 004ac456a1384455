package com.valrator.app.firebase

/**
 * Base interface for results of authentication in Firebase.
 */
interface FirebaseAuthResult
