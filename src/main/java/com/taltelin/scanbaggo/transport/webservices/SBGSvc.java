/*
 * Base for the web service clients. It holds the shared engine and a Jackson mapper, and turns
 * JSON response bodies into model objects, rethrowing parse failures as the unchecked
 * ServiceException.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.transport.webservices.core.ServiceException;

import java.io.IOException;
import java.util.HashMap;

public class SBGSvc {
	protected SBGSvcEngine serviceEngine;
	protected ObjectMapper mapper = new ObjectMapper();
	/**
	 * This is a HashMap<String, Object> type. Subclasses pass it to convertValue to flatten a
	 * model object into request values.
	 */
	protected JavaType type = mapper.getTypeFactory()
			.constructMapType(HashMap.class, String.class, Object.class);
	
	public SBGSvc(SBGSvcEngine se) {
		this.serviceEngine = se;
	}
	
	public <T> T mapToClass(String json, Class<T> classOfT) {
		T result = null;
		try {
			result = mapper.readValue(json, classOfT);
		} catch (IOException e) {
			throw new ServiceException(e);
		}
		return result;
	}
}
