/*
 * Wraps an integer error code for display. Source-only constants group the codes by hundreds: 1xx
 * for connection, 3xx for API and 4xx for KRLOC failures.
 */
package com.taltelin.scanbaggo.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NumericalDisplayError {

    /**
     * SOURCE retention drops this annotation at compile time; it only documents which ints are
     * expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NumericalDisplayErrorType {
        // Connection Errors
        int NOT_CONNECTED_TO_WIFI = 100;
        int OS_CONNECTIVITY_CHECK_FAILED = 101;

        // API Errors
        int API_FAILED = 300;
        int API_TIMEOUT = 301;
        int API_UNREACHABLE = 302;
        int API_UNAVAILABLE = 303;

        // KrLoc Errors
        int KRLOC_FAILED = 400;
        int KRLOC_TIMEOUT = 401;
        int KRLOC_UNREACHABLE = 402;
        int KRLOC_UNAVAILABLE = 403;
        int KRLOC_INVALID_RESPONSE = 404;
    }

    private int type = 0;

    public NumericalDisplayError() {
    }

    public NumericalDisplayError(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Zero means no code, so nothing is shown; any other code is padded in parentheses, so 301
        // becomes " (301) ".
        if (type != 0) {
            return " (" + type + ") ";
        }
        return "";
    }
}
