// Stand-in for Play services' Task: a result or failure known when it is made, handed to listeners on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that has succeeded with the given result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that has failed with the given exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The listener runs on the main looper, unless the activity is gone by then. */
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed()) {
                        listener.onSuccess(result);
                    }
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed()) {
                        listener.onFailure(exception);
                    }
                }
            });
        }
        return this;
    }
}
