/*
 * Collects, as public static string constants, the relative endpoint paths that the service
 * classes hand to the engine, and maps a short session start key to one of them. Paths come in two
 * forms: short ones such as /cart-list, and ones that already carry the
 * /scan-bag-go-enterprise-mobile-web-services/rest/mobile prefix. Because of this, the same
 * segment can appear in both forms under different names.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

public class EndpointValues {
	public static final String WEEKLY_ADS_LIST = "/weekly-ad-item/list";
	/**
	 * There is no trailing slash here, because WeeklyAdSvc adds the slash before the id itself.
	 */
	public static final String WEEKLY_AD_DETAILS = "/weekly-ad-item";
	/**
	 * SessionSvc sends this for a Scan start, and getEndpointValue also returns it for the key
	 * "loyalty". UNGUIDED_SESSION_START_LEGACY is the prefixed path ending in the same segments.
	 */
	public static final String LOYALTY_CARD = "/start-session/loyalty-card";
	public static final String ALTERNATE_ID = "/start-session/alternate-identifier";
	/**
	 * Both transferSession overloads use this. TRANSFER_SESSION holds the prefixed path ending in
	 * the same segment.
	 */
	public static final String TRANSFER_ORDER = "/transfer-order";
	public static final String CANCEL_ORDER = "/cancel-order";
	/**
	 * ScaleSvc uses this /produce-scale group for its scale calls, except cancelScale, which uses
	 * CANCEL_SCALE under /advantage-scale.
	 */
	public static final String CONTINUE_SCALE_SESSION = "/produce-scale/continue-session";
	public static final String REMOVE_WEIGHED_ITEM = "/produce-scale/remove-item";
	public static final String CONFIRM_WEIGHT = "/produce-scale/confirm-weight";
	public static final String MESSAGE = "/message";
	public static final String MISSED_SCAN = "/miss-scan-notification";
	public static final String CHECKOUT_RETRIEVE = "/checkout-retrieve";
	public static final String CART_LIST = "/cart-list";
	public static final String ADD_ITEM = "/add-item";
	public static final String TERMS_AND_CONDITIONS = "/terms-and-conditions";
	public static final String DIGITAL_COUPONS_LIST = "/digital-coupon/list";
	public static final String ELIGIBILITY_URL = "/pay-eligibility";
	public static final String CARD_MGMT_URL = "/scan-bag-go-wallet";
	public static final String UNGUIDED_SESSION_START_LEGACY = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/start-session/loyalty-card";
	public static final String GET_CARDS_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/get-cards";
	public static final String FINAL_TOTAL_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/final-total";
	public static final String GUIDED_SHOPPING_SESSION = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/start-session/guided";
	public static final String PAYMENT_SUBMIT_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/pay";
	public static final String SKIP_ITEM = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/manage-item-check";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	public static final String GET_TOKEN_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/oauth/v2/token";
	public static final String REFRESH_TOKEN_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/oauth/refresh_token";
	public static final String TRANSFER_SESSION = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/transfer-order";
	public static final String REMOVE_SINGLE_ITEM = "/remove-item";
	public static final String CANCEL_SCALE = "/advantage-scale/cancel-session";
	public static final String REMOVE_ITEM_WITH_QUANTITY = "/remove-item-with-quantity";
	public static final String ADD_ITEM_WITH_QUANTITY = "/add-item-with-quantity";

	public static final String FORGOT_PASSWORD_URL = "/account/forgot-password";
	public static final String USER_PROFILE_URL = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/userProfile";
	public static final String PURCHASE_HISTORY_URL = "/mypurchases";
	public static final String CREATE_ACCOUNT_URL = "/account/create";
	/**
	 * The two _MOCK paths end in the same segments as SHOPPING_LISTS and SHOPPING_LIST_ITEMS but
	 * lack the prefix.
	 */
	public static final String GET_SHOPPING_LISTS_URL_MOCK = "/shoppingLists";
	public static final String GET_SHOPPING_LISTS_ITEMS_URL_MOCK = "/shoppingListItems";
	public static final String SHOPPING_LISTS = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingLists";
	public static final String SHOPPING_LIST_ITEMS = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/shoppingListItems";
	
	/**
	 * Unlike WEEKLY_AD_DETAILS, this ends in a slash, so an identifier is appended without adding
	 * one.
	 */
	public static final String DIGITAL_COUPON = "/digital-coupon/";

	public static final String NON_GUIDED_SHOPPING_SESSION = "/scan-bag-go-enterprise-mobile-web-services/rest/mobile/start-session/unguided";
	public static final String PRICE_CHECK = "/price-check";



	// Maps a session start type key to its endpoint; unknown keys give null.
	public String getEndpointValue(String endpoint) {
		// Matching is exact and case-sensitive, so "Loyalty" also gives null. A null key makes the
		// String switch throw NullPointerException. Because this is an instance method, it needs
		// an EndpointValues object even though it reads only static constants.
		switch(endpoint) {
			case "loyalty"  : return LOYALTY_CARD;
			case "altId" 	: return ALTERNATE_ID;
		}
		return null;
	}
}
