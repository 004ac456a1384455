/*
 * Unchecked exception with no message, cause or extra data.
 */
package com.valrator.businessmodel.exceptions

class UserNotConnectedException : RuntimeException()
