/*
 * Unchecked exception for a timeout, with the same four constructors as RuntimeException.
 */
package com.valrator.model.exceptions

class TimeOutException : RuntimeException{
    constructor() : super()
    constructor(detailMessage: String) : super(detailMessage)
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
    constructor(throwable: Throwable) : super(throwable)

}
