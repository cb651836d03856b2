/*
 * Runs a Callback's execute on the AsyncTask background thread and reports the outcome on the main
 * thread. It calls onError if execute threw an Exception and onSuccess otherwise. The exception is
 * carried from one thread to the other in the thrown field.
 */
package com.taltelin.scanbaggo.tasks;

import android.os.AsyncTask;

public class ErrorHandlingAsyncTask<P, R> extends AsyncTask<P, Void, R> {

    private Callback<P, R> callback;
    protected Exception thrown;

    public ErrorHandlingAsyncTask(Callback<P, R> callback) {
        this.callback = callback;
    }
    @Override
    protected R doInBackground(P... ps) {
        // After a failure the result stays null, and onPostExecute ignores it because thrown is
        // set.
        R result = null;
        try {
            result = callback.execute(ps);
        } catch (Exception ex) {
            thrown = ex;
        }
        return result;
    }

    @Override
    protected void onPostExecute(R r) {
        super.onPostExecute(r);

        if (thrown != null) {
            callback.onError(thrown);
        } else {
            callback.onSuccess(r);
        }
    }


    public interface Callback<P, R> {
        R execute(P... ps);
        void onSuccess(R r);
        void onError(Exception ex);
    }

    public static abstract class DefaultCallback<P, R> implements Callback<P, R> {

        @Override
        public R execute(P... ps) {
            return null;
        }

        @Override
        public void onSuccess(R r) {

        }

        @Override
        public void onError(Exception ex) {

        }
    }
}
