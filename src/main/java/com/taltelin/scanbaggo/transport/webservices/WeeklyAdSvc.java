/*
 * Fetches weekly ads with GET calls that carry the service token. The list is parsed into a
 * WeeklyAdsResponse and a single ad into a WeeklyAd.
 */
package com.taltelin.scanbaggo.transport.webservices;

import com.taltelin.scanbaggo.transport.models.WeeklyAd;
import com.taltelin.scanbaggo.transport.models.WeeklyAdsResponse;
import com.taltelin.scanbaggo.transport.webservices.core.EndpointValues;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

public class WeeklyAdSvc extends SBGSvc{
	
	public WeeklyAdSvc(SBGSvcEngine se) {
		super(se);
	}
	
	public WeeklyAdsResponse getWeeklyAds() {
		return mapToClass(serviceEngine.get(EndpointValues.WEEKLY_ADS_LIST, serviceEngine.scanBagGoServiceToken),
				WeeklyAdsResponse.class);
	}
	
	public WeeklyAd getWeeklyAdDetails(int id) {
		// The id is appended as a path segment, so id 42 gives /weekly-ad-item/42.
		return mapToClass(serviceEngine.get(EndpointValues.WEEKLY_AD_DETAILS+"/"+id, serviceEngine.scanBagGoServiceToken),
				WeeklyAd.class);
	}

}
