/*
 * Holds one polled server message as Jackson reads it, skipping unknown keys. The status is the
 * only field with a setter, so it alone can be changed after reading. toString prints every field
 * in one line.
 */
package com.taltelin.scanbaggo.transport.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A message polled from the server (GET /message): the state of the session, the checkout
 * terminal, the scales and the final total. Which fields are filled depends on the status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    private Status status;
    private String message;
    private String itemName;
    private String metadata;
    private String sessionRetrievalNumber;
    /**
     * A number key that is absent reads as 0, so a terminal or transaction number of 0 cannot be
     * told apart from a missing one.
     */
    private int terminalNumber;
    private int transactionNumber;
    private int numberExceptionItems;
    private float totalPrice;
    private float taxAmount;
    private float totalSavings;
    private float totalItems;
    /**
     * The weight and unit price are kept as the server's text and are not parsed into numbers.
     */
    private String weight;
    private String unitPrice;

    /**
     * Jackson needs this no-argument constructor to create the message before it fills the fields.
     */
    public Message() {
    }

    public Status getStatus() {
        return status;
    }

    /**
     * This is the only way to change a field once the message has been read.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Server text. For FINAL_TOTAL it is "terminal/transaction".
     */
    public String getMessage() {
        return message;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMetadata() {
        return metadata;
    }

    /**
     * The order number the shopper gives at the checkout terminal.
     */
    public String getSessionRetrievalNumber() {
        return sessionRetrievalNumber;
    }

    public int getTerminalNumber() {
        return terminalNumber;
    }

    public int getTransactionNumber() {
        return transactionNumber;
    }

    public int getNumberExceptionItems() {
        return numberExceptionItems;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public float getTotalSavings() {
        return totalSavings;
    }

    public float getTotalItems() {
        return totalItems;
    }

    public String getWeight() {
        return weight;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    @Override
    public String toString() {
        // String fields are put in single quotes even when null. A missing item name prints as
        // itemName='null', which looks the same as the text "null".
        return "Message{status=" + status + ", message='" + message + "', itemName='" + itemName
                + "', metadata='" + metadata + "', sessionRetrievalNumber='" + sessionRetrievalNumber
                + "', terminalNumber=" + terminalNumber + ", transactionNumber=" + transactionNumber
                + ", numberExceptionItems=" + numberExceptionItems + ", totalPrice=" + totalPrice
                + ", taxAmount=" + taxAmount + ", totalSavings=" + totalSavings + ", totalItems=" + totalItems
                + ", weight='" + weight + "', unitPrice='" + unitPrice + "'}";
    }

    /**
     * Constants are matched to the JSON status by name, so renaming one changes which server value
     * it reads.
     */
    public enum Status {
        /** Nothing to report. */
        NONE,
        NO_ACTIVE_SESSION,
        SESSION_ACTIVE,
        CHECKOUT_TERMINAL_NOT_READY,
        CHECKOUT_TERMINAL_PREPARING_ORDER,
        CHECKOUT_FINISHED,
        CHECKOUT_CANCELLED,
        CHECKOUT_ATTENDANTS_BUSY,
        NOTIFICATION_TIMEOUT_PENDING,
        PRODUCE_SCALE_TERMINAL_NOT_READY,
        ADVANTAGE_SCALE_TERMINAL_NOT_READY,
        PRODUCE_SCALE_PLACE_ITEM_ON_SCALE,
        PRODUCE_SCALE_SESSION_TIMEOUT_PROMPT,
        PRODUCE_SCALE_SESSION_ENDED,
        ADVANTAGE_SCALE_SESSION_ENDED,
        PRODUCE_SCALE_CONFIRM_ITEM_PRICE_WEIGHT,
        TERMINAL_ERROR,
        FINAL_TOTAL,
        FINAL_TOTAL_CALCULATION_ERROR
    }
}
