/*
 * Signals a user with no account yet, carrying the identifiers needed to create one.
 */
package com.valrator.app.ui.auth

class UnregisteredUserException constructor(cause: Throwable,
                                            val providerId: String,
                                            val phoneNumber: String?)
    : Exception(cause)
