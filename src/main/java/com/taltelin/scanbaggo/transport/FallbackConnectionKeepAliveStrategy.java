/*
 * A keep-alive strategy for Apache HttpClient. It returns the timeout from the response's
 * Keep-Alive header and otherwise a fixed fallback in milliseconds, which is set at construction.
 */
package com.taltelin.scanbaggo.transport;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

public class FallbackConnectionKeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {

    private final int fallbackKeepAliveMillis;

    public FallbackConnectionKeepAliveStrategy(int fallbackKeepAliveMillis) {
        this.fallbackKeepAliveMillis = fallbackKeepAliveMillis;
    }

    /*
     * Uses the fallback duration when the default strategy reports no
     * keep-alive duration for the response.
     */

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {

        // The parent returns -1 when no usable timeout is present. For example, "Keep-Alive:
        // timeout=5" gives 5000, and with no header a fallback of 30000 is returned.
        long keepAlive = super.getKeepAliveDuration(response, context);

        if (keepAlive > -1) {
            return keepAlive;
        }

        return fallbackKeepAliveMillis;

    }
}
