package com.taltelin.scanbaggo.transport.webservices.core.oauth.wow;

import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

/**
 * Base of the WOW engines, which call the service through the OauthEngine's authenticated
 * Retrofit client.
 */
public class WowEngine {

    protected OauthEngine oauthEngine;

    /**
     * The private no-arg constructor makes every subclass supply an OauthEngine.
     */
    private WowEngine() {
    }

    public WowEngine(OauthEngine oauthEngine) {
        this.oauthEngine = oauthEngine;
    }

}
