/*
 * Holds one environment name, which ServiceTokens compares as a plain string, and chooses it from
 * developer options. The factory picks TEST when "enable_test_environment" is on, otherwise STAGE
 * when "enable_stage_environment" is on, otherwise PROD. PROD is also the result for a null
 * adapter, and with both options on TEST wins because it is checked first.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

import com.taltelin.mobile.sbg.configuration.client.adapter.SBGConfigurationAdapter;

public class WebServiceEnvironment {
	
	public static final String TEST = "TEST";
	public static final String STAGE = "STAGE";
	public static final String PRODUCTION = "PROD";
	public static final String DUMMY = "DUMMY";

	private String currentEnvironment;

	/**
	 * Accepts any string, including null or a name outside the four constants, without checking
	 * it; ServiceTokens then treats an unknown name as stage.
	 */
	public WebServiceEnvironment(final String newEnviromment) {
		setWebServiceEnvironment(newEnviromment);
	}

	private WebServiceEnvironment() {
		setWebServiceEnvironment(PRODUCTION);
	}
	
	public static WebServiceEnvironment getWebServiceEnvironment(final SBGConfigurationAdapter configurationAdapter) {
		
		WebServiceEnvironment ret = null;
		
		if (configurationAdapter != null && configurationAdapter.isDeveloperOptionEnabled("enable_test_environment")) {
			ret = new WebServiceEnvironment(TEST);
		} else if (configurationAdapter != null && configurationAdapter.isDeveloperOptionEnabled("enable_stage_environment")) {
			ret = new WebServiceEnvironment(STAGE);
		} else {
			ret =  new WebServiceEnvironment();
		}

		return ret;
	}
	

	public String getCurrentEnvironmentName() {
		return currentEnvironment;
	}
	
	private void setWebServiceEnvironment(final String newEnviromment) {
		currentEnvironment = newEnviromment;
	}
}
