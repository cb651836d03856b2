/*
 * Starts, transfers and cancels shopping sessions on the service engine. Overloads taking a Scan
 * flatten it with convertValue and the shared map type, then send it through postObject. Overloads
 * taking an alternate identifier build a one-key map and use post. Each method returning a Session
 * parses the reply with mapToClass, and every request carries the engine's service token.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.Scan;
import com.taltelin.scanbaggo.transport.models.Session;
import com.taltelin.scanbaggo.transport.webservices.core.EndpointValues;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.HashMap;
import java.util.Map;

public class SessionSvc extends SBGSvc{
	
	public SessionSvc(SBGSvcEngine se) {
		super(se);
	}
	
	@SuppressWarnings("unchecked")
	public Session startSession(Scan scan) {
		Map<String, Object> values = (Map<String, Object>)mapper.convertValue(scan, type);
		// Version data travels here as a separate postObject argument, not inside the values map.
		return mapToClass(serviceEngine.postObject(EndpointValues.LOYALTY_CARD, values,
				serviceEngine.getVersionData(), serviceEngine.scanBagGoServiceToken), Session.class);
	}
	
	public Session startSession(String alternateIdentifier) {
		Map<String, Object> values = new HashMap<>();
		values.put("alternateIdentifier", alternateIdentifier);
		// This merge runs after the identifier is put, so a version entry with the same key would
		// replace it.
		values.putAll(serviceEngine.getVersionData());
		return mapToClass(serviceEngine.post(EndpointValues.ALTERNATE_ID, values,
				serviceEngine.scanBagGoServiceToken), Session.class);
	}
	
	@SuppressWarnings("unchecked")
	public Session transferSession(Scan scan) {
		Map<String, Object> values = (Map<String, Object>) mapper.convertValue(scan, type);
		
		// No version data is sent on transfer, unlike either start path.
		return mapToClass(serviceEngine.postObject(EndpointValues.TRANSFER_ORDER, values,
				serviceEngine.scanBagGoServiceToken), Session.class);
	}

	public Session transferSession(String alternateIdentifier) {
		Map<String, Object> values = new HashMap<>();
		values.put("alternateIdentifier", alternateIdentifier);
		
		return mapToClass(serviceEngine.post(EndpointValues.TRANSFER_ORDER, values,
				serviceEngine.scanBagGoServiceToken), Session.class);
	}
	
	public void cancelOrder() {
		serviceEngine.post(EndpointValues.CANCEL_ORDER, new HashMap<>(),
				serviceEngine.scanBagGoServiceToken);
	}
}
