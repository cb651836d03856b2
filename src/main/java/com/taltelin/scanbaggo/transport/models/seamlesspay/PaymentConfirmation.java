/*
 * Records one completed payment: codes, store and division, item count, total, loyalty ID,
 * terminal and transaction IDs, the card used and an optional history URL. Setters fill it in
 * after construction, and it is Serializable so it can be stored or passed whole. compareTo orders
 * confirmations by timeStamp from newest to oldest, so sorting a list puts the latest payment
 * first. A copy constructor duplicates every field, timeStamp included.
 */
package com.taltelin.scanbaggo.transport.models.seamlesspay;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PaymentConfirmation implements Serializable, Comparable<PaymentConfirmation> {
    /**
     * Set only by the constructors and never by a setter, so it marks when the object was first
     * created.
     */
    private long timeStamp;
    private String date;
    private String time;
    private String approvalCode;
    private String validationCode;
    private String storeNumber;
    private String divisionNumber;
    private String numberOfItems;
    private String totalForOrder;
    private String loyaltyID;
    /**
     * "NA" stands in until a setter or the copy constructor replaces these IDs.
     */
    private String terminalID = "NA";
    private String transactionID = "NA";
    private CCard cardUsed;
    /**
     * False unless setHistorical is called or a copy takes the source's value.
     */
    private boolean historical = false;
    private String paymentHistoryUrl;

    public PaymentConfirmation() {
        // The current wall-clock time becomes the sort key used by compareTo.
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Copies each field through its getter. cardUsed is assigned by reference, so the copy and the
     * source share one CCard object. Because timeStamp is copied as well, a copy compares equal to
     * its source.
     */
    public PaymentConfirmation(PaymentConfirmation deepCopy) {
        this.timeStamp = deepCopy.getTimeStamp();
        this.approvalCode = deepCopy.getApprovalCode();
        this.validationCode = deepCopy.getValidationCode();
        this.storeNumber = deepCopy.getStoreNumber();
        this.divisionNumber = deepCopy.getDivisionNumber();
        this.numberOfItems = deepCopy.getNumberOfItems();
        this.totalForOrder = deepCopy.getTotalForOrder();
        this.cardUsed = deepCopy.getCardUsed();
        this.loyaltyID = deepCopy.getLoyaltyID();
        this.date = deepCopy.getDate();
        this.time = deepCopy.getTime();
        this.paymentHistoryUrl = deepCopy.getPaymentHistoryUrl();
        this.transactionID = deepCopy.getTransactionID();
        this.terminalID = deepCopy.getTerminalID();
        this.historical = deepCopy.isHistorical();
    }

    public String getPaymentHistoryUrl() {
        return paymentHistoryUrl;
    }

    public void setPaymentHistoryUrl(String paymentHistoryUrl) {
        this.paymentHistoryUrl = paymentHistoryUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getDivisionNumber() {
        return divisionNumber;
    }

    public void setDivisionNumber(String divisionNumber) {
        this.divisionNumber = divisionNumber;
    }

    public String getNumberOfItems() {
        return numberOfItems;
    }

    public void setNumberOfItems(String numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public String getTotalForOrder() {
        return totalForOrder;
    }

    public void setTotalForOrder(String totalForOrder) {
        this.totalForOrder = totalForOrder;
    }

    public String getLoyaltyID() {
        return loyaltyID;
    }

    public void setLoyaltyID(String loyaltyID) {
        this.loyaltyID = loyaltyID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public CCard getCardUsed() {
        return cardUsed;
    }

    public void setCardUsed(CCard cardUsed) {
        this.cardUsed = cardUsed;
    }

    public boolean isHistorical() {
        return historical;
    }
    public void setHistorical(boolean historical) {
        this.historical = historical;
    }

    @Override
    public int compareTo(@NonNull PaymentConfirmation o) {
        // The arguments are swapped to give descending order: with this at 100 and o at 200,
        // Long.compare(200, 100) returns 1, so this sorts after o.
        return Long.compare(o.getTimeStamp(),timeStamp);
    }
}
