/* Stand-in for the Play services Task API (not served here), used by the Firebase sign-in stand-in. */
package com.google.android.gms.tasks;

import android.app.Activity;

/** A finished task: successful when it holds no exception. */
public class Task<TResult> {

    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Activity ignored; real Task unregisters on its stop.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        TaskExecutors.MAIN_THREAD.execute(() -> listener.onComplete(this));
        return this;
    }
}
