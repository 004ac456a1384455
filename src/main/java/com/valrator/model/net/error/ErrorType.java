package com.valrator.model.net.error;

/**
 * Enumerates six categories a failed request can be sorted into.
 */
public enum ErrorType {
    NO_CONNECTION,
    TIMEOUT,
    UNAUTHORIZED,
    UNDEFINED,
    PARSING,
    INTERNAL
}
