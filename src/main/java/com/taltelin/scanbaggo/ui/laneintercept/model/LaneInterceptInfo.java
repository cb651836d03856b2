/*
 * Holds one lane intercept record as a plain mutable value: a timestamp, terminal and transaction
 * numbers, an exception count and a loyalty string, each readable and writable through its own
 * accessor. Implementing Serializable lets a whole record go through Java serialization.
 */
package com.taltelin.scanbaggo.ui.laneintercept.model;

import java.io.Serializable;

public class LaneInterceptInfo implements Serializable {

    /**
     * Fixed version stamp checked on deserialization; a stream written with a different value is
     * rejected with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private long timeStamp;
    private int mTerminalID, mTransactionID, mNumberOfExceptions;
    private String mLoyal;

    /**
     * Arguments map to fields by position only, so timeStamp comes first here though it is
     * assigned last; nothing is checked, and loyal may be null.
     */
    public LaneInterceptInfo(long timeStamp, int terminalID, int transactionID, int numberOfExcp, String loyal) {
        mTerminalID = terminalID;
        mTransactionID = transactionID;
        mNumberOfExceptions = numberOfExcp;
        this.timeStamp = timeStamp;
        this.mLoyal = loyal;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getTerminalID() {
        return mTerminalID;
    }

    public void setTerminalID(int terminalID) {
        mTerminalID = terminalID;
    }

    public int getTransactionID() {
        return mTransactionID;
    }

    public void setTransactionID(int transactionID) {
        mTransactionID = transactionID;
    }

    public int getNumberOfExceptions() {
        return mNumberOfExceptions;
    }

    public void setNumberOfExceptions(int numberOfExceptions) {
        mNumberOfExceptions = numberOfExceptions;
    }

    public String getLoyal() {
        return mLoyal;
    }

    public void setmLoyal(String loyal) {
        this.mLoyal = loyal;
    }
}
