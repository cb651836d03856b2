/*
 * Base for the payment engines; it holds the OauthEngine whose authenticated Retrofit client and
 * device address the subclasses use.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.taltelin.scanbaggo.transport.webservices.core.oauth.OauthEngine;

public class PayEngine {

    protected OauthEngine oauthEngine;

    private PayEngine() {
    }

    public PayEngine(OauthEngine oauthEngine) {
        this.oauthEngine = oauthEngine;

    }

}
