// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), whose served library needs the Google
// Play services app: only the members this app calls.
package com.google.android.gms.tasks;

/**
 * Called on the main thread once a task has completed, successfully or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
