/*
 * Issues the scale calls through the service engine. Each method posts an empty value map with the
 * engine's service token to one endpoint. Every method except cancelScale parses the response body
 * into a ScaleResponse through mapToClass.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.ScaleResponse;
import com.taltelin.scanbaggo.transport.webservices.core.EndpointValues;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.HashMap;

public class ScaleSvc extends SBGSvc{
	
	public ScaleSvc(SBGSvcEngine se) {
		super(se);
	}
	
	public void cancelScale() {
		// The returned body is ignored, so callers get no result from this call.
		serviceEngine.post(EndpointValues.CANCEL_SCALE, new HashMap<>(),
				serviceEngine.scanBagGoServiceToken);
	}
	
	public ScaleResponse continueScaleSession() {
		return mapToClass(serviceEngine.post(EndpointValues.CONTINUE_SCALE_SESSION, new HashMap<>(),
				serviceEngine.scanBagGoServiceToken), ScaleResponse.class);
	}
	
	public ScaleResponse confirmWeight() {
		return mapToClass(serviceEngine.post(EndpointValues.CONFIRM_WEIGHT, new HashMap<>(),
				serviceEngine.scanBagGoServiceToken), ScaleResponse.class);
	}
	
	public ScaleResponse removeWeighedItem() {
		return mapToClass(serviceEngine.post(EndpointValues.REMOVE_WEIGHED_ITEM, new HashMap<>(),
				serviceEngine.scanBagGoServiceToken), ScaleResponse.class);
	}
	
}
