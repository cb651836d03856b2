/*
 * Keeps one process-wide Context in a static field: setContext stores it and getContext returns
 * it, or null until it is set. getInstance returns an instance only after the private constructor
 * has run.
 */
package com.taltelin.scanbaggo.util;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public class ContextHolder {

    private static ContextHolder instance;
    private static Context context;

    private ContextHolder() {
        instance = this;
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
