/*
 * Uncaught-exception handler that reports each crash to ACRA and Crashlytics, then passes it to
 * the default handler that was installed when this object was created.
 */
package com.taltelin.scanbaggo.core;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

import org.acra.ACRA;

/**
 * Uncaught exception handler that reports the exception to ACRA and Crashlytics.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity myContext;
    private final String LINE_SEPARATOR = "\n";
    /**
     * This is captured at construction, so an instance installed as the default afterwards still
     * chains to the earlier handler instead of calling itself.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        ACRA.getErrorReporter().handleException(e);
        Crashlytics.logException(e);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
