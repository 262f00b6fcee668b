// Stand-in for Google Play services' Task under Robolectric; not the real library.
// Created already complete; listeners are posted to the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /**
     * A failure throws IllegalStateException here; the library throws RuntimeExecutionException.
     */
    public T getResult() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        return getResult();
    }

    public Exception getException() {
        return error;
    }

    /**
     * The activity is ignored; the library drops the listener when the activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
