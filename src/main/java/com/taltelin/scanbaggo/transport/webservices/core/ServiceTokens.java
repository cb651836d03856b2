/*
 * Maps the current web service environment to a built-in service token for two back-end services.
 * Each token is held as a five-entry array of Base64 strings. The chosen array is passed to
 * TokenScramble.getTokenFromArray, which decodes the entries and joins them with dashes in the
 * order 0, 3, 2, 1, 4. Both lookups throw WebServiceEnvironmentException when the environment
 * itself is null, and any name other than the four known constants falls back to the stage arrays.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

public class ServiceTokens {

	/**
	 * Every array here must keep exactly five entries, because getTokenFromArray rejects any other
	 * length with WebServiceEnvironmentException. Entry order matters too, because the entries are
	 * not joined in array order.
	 */
	private static final String[] DUMMY_MOBILE_ENTERPRISE_SERVICE = { "MDAwMDAwMA==",
																		"ODk3Mw==",
																		"NDdFNg==",
																		"MzdCNw==",
																		"Mjc0QTJERkEzMEZD"};

	private static final String[] TEST_MOBILE_ENTERPRISE_SERVICE_CI003 = { "MzczNDc2REE=",
																		   "ODIxOA==",
																		   "NzNDMg==",
																		   "RTc4MQ==",
																		   "MTc4MzZCQTM4QzM3" };

	private static final String[] STAGE_MOBILE_ENTERPRISE_SERVICE_CI022 = { "MjIzQjMyOUM=",
																			 "NzgyOQ==",
																			 "OThDMQ==",
																			 "MjNEOQ==",
																			 "MTI5ODM2MkI3MzIx"};

	private static final String[] STAGE_LOCATION_SERVICE = { "RDFCMjExQzU=",
															"OUM2MA==",
															"NDhDNA==",
															"RTUxOA==",
															"QUMyRjcyNjQ4NzIw" };
	
	private static final String[] PROD_MOBILE_ENTERPRISE_SERVICE = { "ODMwMzZEQjc=",
																	  "ODQyNA==",
																	  "ODdEMw==",
																	  "RjhBMQ==",
																	  "ODNCODNDMzczRDU2"};

	private static final String[] PROD_LOCATION_TOKEN = {  "MjNCN0E4OUM=",
														   "NEQyMw==",
														   "MjY1RA==",
														   "ODlGNw==",
														   "NzgyQzE2OEQxODdF" };
	
	public static String getScanBagGoServiceToken(final WebServiceEnvironment webServiceEnvironment) throws WebServiceEnvironmentException {

		if (webServiceEnvironment == null) {
			throw new WebServiceEnvironmentException("Unable to get service token. The service enviroment (temp, test, or prod) is not set");
		} else {

			final String currentEnvironment = webServiceEnvironment.getCurrentEnvironmentName();

			// A switch on a String calls hashCode on it, so an environment built with a null name
			// throws NullPointerException here. A name such as "QA" reaches default and gets the
			// stage token.
			switch (currentEnvironment) {
			
				case WebServiceEnvironment.TEST:
					return TokenScramble.getTokenFromArray(TEST_MOBILE_ENTERPRISE_SERVICE_CI003);
		
				case WebServiceEnvironment.STAGE:
					return TokenScramble.getTokenFromArray(STAGE_MOBILE_ENTERPRISE_SERVICE_CI022);
		
				case WebServiceEnvironment.PRODUCTION:
					return TokenScramble.getTokenFromArray(PROD_MOBILE_ENTERPRISE_SERVICE);
				
				case WebServiceEnvironment.DUMMY:
					return TokenScramble.getTokenFromArray(DUMMY_MOBILE_ENTERPRISE_SERVICE);
				
				default:
					return TokenScramble.getTokenFromArray(STAGE_MOBILE_ENTERPRISE_SERVICE_CI022);
			}			
		}
	}

	public static String getLocationServiceToken(final WebServiceEnvironment webServiceEnvironment) throws WebServiceEnvironmentException {

		if (webServiceEnvironment == null) {
			throw new WebServiceEnvironmentException("Unable to get service token. The service enviroment (temp, test, or prod) is not set");
		} else {

			final String currentEnvironment = webServiceEnvironment.getCurrentEnvironmentName();

			// Only PRODUCTION selects the production location array; DUMMY, TEST, STAGE and
			// unrecognised names all return the stage one. A null name throws NullPointerException
			// from equals.
			if (currentEnvironment.equals(WebServiceEnvironment.DUMMY)) {
				return TokenScramble.getTokenFromArray(STAGE_LOCATION_SERVICE);
			} else if (currentEnvironment.equals(WebServiceEnvironment.TEST)) {
				return TokenScramble.getTokenFromArray(STAGE_LOCATION_SERVICE);
			} else if (currentEnvironment.equals(WebServiceEnvironment.STAGE)) {
				return TokenScramble.getTokenFromArray(STAGE_LOCATION_SERVICE);
			} else if (currentEnvironment.equals(WebServiceEnvironment.PRODUCTION)) {
				return TokenScramble.getTokenFromArray(PROD_LOCATION_TOKEN);
			} else {
				return TokenScramble.getTokenFromArray(STAGE_LOCATION_SERVICE);
			}
		}
	}
}
