// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), whose served library needs the Google
// Play services app: only the members this app calls.
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous call, which completes with a result or an exception.
 */
public abstract class Task<TResult> {

    /**
     * Calls the listener on the main looper when the task completes (posted at once if it already has).
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /**
     * The result of a completed task; a failure of the given type is thrown as it is, any other failure wrapped in a
     * RuntimeException. Throws IllegalStateException while the task has not completed.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
