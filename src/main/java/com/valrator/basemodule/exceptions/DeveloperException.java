/*
 * Unchecked exception that forwards each of the four standard constructor forms to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.valrator.basemodule.exceptions;

public class DeveloperException extends RuntimeException {
    public DeveloperException() {
        super();
    }

    public DeveloperException(String message) {
        super(message);
    }

    public DeveloperException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeveloperException(Throwable cause) {
        super(cause);
    }
}
