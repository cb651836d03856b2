package com.taltelin.scanbaggo.transport.models;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * An error of the ScanBagGo web service. It is either built by the app (an HTTP status or a scale
 * state, through the two constructors) or read from a server error body by {@link #mapError}:
 * <pre>
 * {"errorCode":"&lt;ErrorCode name, optional&gt;","appErrorCode":&lt;AppErrorCode value&gt;,
 *  "description":"&lt;server text&gt;","itemName":"&lt;optional&gt;"}
 * </pre>
 * Unknown keys are ignored, and an unknown errorCode name reads as null.
 */
@SuppressLint("LogNotTimber")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceError {
    private static final String LOG_TAG = ServiceError.class.getSimpleName();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

    @JsonProperty("errorCode")
    private ErrorCode errorCode;
    /**
     * The AppErrorCode value; -1 when there is none.
     */
    @JsonProperty("appErrorCode")
    private int appErrorCode = -1;
    /**
     * Text sent by the server; null for the errors the app builds itself.
     */
    @JsonProperty("description")
    private String description;
    @JsonProperty("itemName")
    private String itemName;
    /**
     * Becomes the message of the ServiceException that carries this error.
     */
    @JsonIgnore
    private String errorDescription;

    private ServiceError() {
    }

    public ServiceError(ErrorCode errorCode, String errorDescription, String itemName) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.itemName = itemName;
    }

    public ServiceError(AppErrorCode appErrorCode, String errorDescription, String itemName) {
        this.appErrorCode = appErrorCode.getValue();
        this.errorDescription = errorDescription;
        this.itemName = itemName;
    }

    /**
     * Reads a server error body. The server's description is the error description; without one
     * the AppErrorCode's own message is used. A body that cannot be read gives an error with
     * AppErrorCode NONE, so the caller always gets an error.
     */
    public static ServiceError mapError(String json) {
        ServiceError error;
        try {
            error = MAPPER.readValue(json, ServiceError.class);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read the service error " + json, e);
            error = new ServiceError(AppErrorCode.NONE, null, null);
        }
        AppErrorCode appError = error.getAppErrorCodeEnum();
        if (error.description != null && !error.description.isEmpty()) {
            error.errorDescription = error.description;
        } else if (appError != null) {
            error.errorDescription = appError.getMessage();
        }
        return error;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * @return the AppErrorCode, or null when the error has none or an unknown value
     */
    public AppErrorCode getAppErrorCodeEnum() {
        return AppErrorCode.fromValue(appErrorCode);
    }

    public String getDescription() {
        return description;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * HTTP statuses and server states. The HTTP ones are written with a leading underscore.
     */
    public enum ErrorCode {
        _400, _401, _403, _404, _410, _422, _500, _502, _503, _504,
        PRODUCE_SCALE_SESSION_STARTED,
        PRODUCE_SCALE_SESSION_ENDED,
        ADVANTAGE_SCALE_SESSION_STARTED,
        ADVANTAGE_SCALE_SESSION_ENDED,
        ADVANTAGE_SCALE_UNAVAILABLE,
        ITEM_CANNOT_BE_PURCHASED,
        REMOVE_QUANTITY_GREATER_THAN_CART,
        MODIFY_ITEM_QUANTITY_INVALID,
        LOYALTY_SESSION_IS_ALREADY_ACTIVE,
        SESSION_BLOCKED;

        /**
         * Used as a dialog title, so an HTTP code reads as its number, e.g. "400".
         */
        @Override
        public String toString() {
            String name = name();
            return name.startsWith("_") ? name.substring(1) : name;
        }
    }

    /**
     * Application errors, sent by the server as an int value. Each has a title ({@link #getName()})
     * and an English message ({@link #getMessage()}).
     */
    public enum AppErrorCode {
        NONE(0, "Scan Bag Go", ""),

        // Checkout and lanes
        CHECKOUT(100, "Checkout", "Your order is being sent to the checkout terminal. Please wait."),
        CHECKOUT_HELP_REQUIRED(101, "Help Required", "An associate is on the way to help you. Please wait at the checkout terminal."),
        CHECKOUT_MANNED_LANE(102, "Manned Lane Checkout", "Please complete your checkout at a manned lane."),
        CHECKOUT_ATTENDANTS_BUSY(103, "Attendants Busy", "All checkout attendants are busy. Please complete your checkout at a manned lane."),
        MANNED_LANE(104, "Manned Lane Checkout", "Please check out at a manned lane for this order."),
        CANCEL_MANNED_LANE(105, "Order Cancelled", "Your order was sent to a manned lane. Do you want to start a new order?"),

        // Produce scale
        PRODUCE_SCALE_REMOVE_ALL_ITEMS(200, "Remove All Items", "Please remove all items from the scale."),
        PRODUCE_SCALE_PLACE_ITEM_ON_SCALE(201, "Place Item on Scale", "Please place the item on the scale to weigh it."),
        PRODUCE_SCALE_NO_UNWEIGHED_ITEMS_FOUND(202, "No Items to Weigh", "There are no items in your cart that need to be weighed."),
        PRODUCE_SCALE_UNAVAILABLE(203, "Scale Unavailable", "The produce scale is not available right now. Please try again later."),

        // Items
        ITEM_NOT_FOUND(300, "Item Not Found", "This item could not be found. Please scan it again."),
        ITEM_REQUIRES_PRICE(301, "Price Required", "This item needs a price. Please take it to a checkout lane."),
        RESTRICTED_ITEM(302, "Restricted Item", "This item can't be bought with Scan Bag Go. Please take it to a checkout lane."),
        TOO_MANY_ITEMS_PURCHASED(303, "Too Many Items", "You have reached the limit for this item."),
        INVALID_BARCODE(304, "Invalid Barcode", "This barcode can't be read. Please scan it again."),
        ITEM_CANNOT_BE_REMOVED(305, "Item Can't Be Removed", "This item can't be removed from your cart."),

        // Sessions
        DUPLICATE_SESSION(400, "Active Session Found", "You have a shopping session open on another device. Do you want to transfer it to this device?"),
        INVALID_LOYALTY_CARD_BARCODE(401, "Invalid Card", "This loyalty card can't be used. Please scan your card again."),
        INVALID_ALTERNATE_IDENTIFIER(402, "Invalid Number", "This phone or card number can't be found. Please check it and try again."),
        NO_MAILING_ADDRESS_ONFILE(403, "No Mailing Address", "There is no mailing address on file for this card."),
        UNSUPPORTED_APPLICATION_VERSION(404, "Update Required", "This version of Scan Bag Go is no longer supported. Please update the app."),
        SCAN_BAG_GO_CLOSED(405, "Scan Bag Go Closed", "Scan Bag Go is closed at this store right now."),
        SESSION_LOST(406, "Session Lost", "Your shopping session has ended. Please start a new session."),
        NO_MORE_SESSIONS_ALLOWED(407, "Too Many Sessions", "No more shopping sessions can be started at this store right now."),
        UNREGISTERED_SHOPPER_CARD(408, "Card Not Registered", "This loyalty card is not registered. Please register it before shopping."),
        INVALID_STORE_IDENTIFIER(409, "Store Not Found", "This store can't use Scan Bag Go."),

        // Server
        SERVER_ERROR(500, "Server Error", "The server is having technical difficulties. Please try again."),
        SERVICE_UNAVAILABLE(501, "Service Unavailable", "The service is not available right now. Please try again later."),

        // Digital coupons
        COUPON_SERVER_ERROR(600, "Coupons", "Coupons are not available right now. Please try again later."),
        COUPON_NOT_AVAILABLE(601, "Coupon Not Available", "This coupon is no longer available."),
        COUPON_NOT_FOUND(602, "Coupon Not Found", "This coupon could not be found."),
        COUPON_CANNOT_BE_REMOVED(603, "Coupon Can't Be Removed", "This coupon can't be removed from your card."),
        COUPON_ALREADY_ADDED(604, "Coupon Already Added", "This coupon is already on your card."),
        UNABLE_TO_LOAD_COUPON(605, "Unable to Load Coupon", "This coupon could not be loaded to your card. Please try again."),
        COUPON_ALREADY_CLAIMED(606, "Coupon Already Used", "This coupon has already been used."),
        EXCEEDS_MAXIMUM_NUMBER_OF_COUPONS(607, "Coupon Limit Reached", "Your card holds the most coupons allowed."),
        COUPONS_NOT_LOADED(608, "Coupons Not Loaded", "Your coupons could not be loaded."),
        COUPONS_NOT_AVAILABLE(609, "No Coupons", "There are no coupons available right now."),
        CANNOT_ADD_COUPON_AT_THIS_TIME(610, "Coupon", "This coupon can't be added right now. Please try again later."),

        // Weekly ads
        WEEKLY_ADS_NOT_AVAILABLE(700, "Weekly Ad", "There are no weekly ad items available right now."),
        WEEKLY_ADS_NOT_LOADED(701, "Weekly Ad", "The weekly ad could not be loaded."),
        WEEKLY_AD_ITEM_NOT_FOUND(702, "Weekly Ad", "This weekly ad item could not be found.");

        private final int value;
        private final String name;
        private final String message;

        AppErrorCode(int value, String name, String message) {
            this.value = value;
            this.name = name;
            this.message = message;
        }

        /**
         * @return the code with this value, or null when there is none
         */
        public static AppErrorCode fromValue(int value) {
            for (AppErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return the title of the error's dialog
         */
        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Used as a dialog title, like {@link #getName()}.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
