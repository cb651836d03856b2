/*
 * Checks whether payment is available by querying the pay-eligibility path through the shared
 * service engine.
 */
package com.taltelin.scanbaggo.transport.webservices.core.oauth.seamlesspay;

import com.taltelin.scanbaggo.transport.models.seamlesspay.EligibilityCheckResponse;
import com.taltelin.scanbaggo.transport.webservices.SBGSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

public class EligibilitySvc extends SBGSvc {

    public EligibilitySvc(SBGSvcEngine serviceEngine) {
        super(serviceEngine);
    }

    public EligibilityCheckResponse checkEligibility() {

        // Sends the engine's service token with the request and converts the raw reply into an
        // EligibilityCheckResponse with mapToClass.
        return mapToClass(serviceEngine.get("/" + "pay-eligibility", serviceEngine.scanBagGoServiceToken), EligibilityCheckResponse.class);
    }
}
