package com.sellevex.toolkit.callbacks;

/**
 * Receives the result of an operation once it is complete.
 */
public interface CompletionResult<T> {

    void onComplete(T result);
}
