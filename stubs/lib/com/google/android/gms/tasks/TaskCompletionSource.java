// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), whose served library needs the Google
// Play services app: only the members this app calls.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a Task and completes it, for the other stand-ins of Google Play services.
 */
public class TaskCompletionSource<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            notifyListener(listener);
            return this;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            synchronized (TaskCompletionSource.this) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (exception == null) {
                    return result;
                }
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                // Other failures are wrapped in a plain RuntimeException in this stub, whereas
                // Google Play services throws its RuntimeExecutionException, a RuntimeException
                // subclass, so code that catches RuntimeExecutionException will not catch this
                // one.
                throw new RuntimeException(exception);
            }
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            notifyListener(listener);
        }
    }

    private void notifyListener(OnCompleteListener<TResult> listener) {
        mainHandler.post(() -> listener.onComplete(task));
    }
}
