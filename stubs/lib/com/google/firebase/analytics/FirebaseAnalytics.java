// Stand-in for Firebase Analytics (com.google.firebase.analytics): only the members this app calls. The served
// library needs Google Play services and a Firebase project; this one sends nothing and only logs.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes every event to android.util.Log under tag "FirebaseAnalytics" as one INFO line, the event name followed
 * by its parameters sorted by key, e.g. {@code LocationDetection {method=GPS}}.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        List<String> keys = new ArrayList<>();
        if (params != null) {
            keys.addAll(params.keySet());
        }
        Collections.sort(keys);
        StringBuilder line = new StringBuilder(name).append(" {");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                line.append(", ");
            }
            line.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
        }
        Log.i(TAG, line.append('}').toString());
    }
}
