// Stand-in for Play services Tasks (not served here): completed tasks and the wait for a result.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }

    /** Returns the result; a failure comes back wrapped in an ExecutionException. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }
}
