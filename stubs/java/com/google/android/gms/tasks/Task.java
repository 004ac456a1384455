// Stand-in for Play services Tasks (a device service, not served here): the outcome of an
// operation, success with a result or failure with an exception. The stand-ins built on it finish
// their work before handing the task out, so a task is complete from the start; like the real
// one, it calls each listener on the main thread, after the call that added it has returned.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Like the real one, throws when the task failed. */
    public TResult getResult() {
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** The listener is dropped if the activity is destroyed before it runs. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(task -> {
            if (!activity.isDestroyed()) listener.onComplete(task);
        });
    }
}
