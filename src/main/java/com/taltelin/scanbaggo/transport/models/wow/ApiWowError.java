/*
 * Error model for WOW API calls, holding HTTP status, correlation and transaction IDs, a server
 * description, a message, a retry flag, a status code and an app error code. getDescription can
 * replace the server description with the message mapped from the app error code.
 */
package com.taltelin.scanbaggo.transport.models.wow;

import com.taltelin.scanbaggo.transport.models.ServiceError;

public class ApiWowError {

    private String httpStatus;
    private String correlationId;
    private String transactionId;

    private String description;
    private String message;
    private boolean retry;

    /**
     * statusCode stays 0 and appErrorCode stays -1 until a setter or the five-argument constructor
     * changes them.
     */
    private int statusCode = 0;
    private int appErrorCode = -1;

    public ApiWowError() {
        this.retry = false;
        appErrorCode = -1;
    }

    /**
     * The server description also serves as the message.
     */
    public ApiWowError(String httpStatus, String correlationId, String transactionId,
                    int appErrorCode, String description) {
        this.httpStatus = httpStatus;
        this.correlationId = correlationId;
        this.transactionId = transactionId;
        this.appErrorCode = appErrorCode;
        this.description = description;
        this.message = description;
        this.retry = false;
    }

    public ApiWowError(String message, boolean retry) {
        this.message = message;
        this.retry = retry;
        appErrorCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHttpStatus() {
        return httpStatus;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getAppErrorCode() {
        return appErrorCode;
    }

    /**
     * When fromValue returns a code whose message is not blank, that message overwrites the
     * description field. After that, getServerDescriptionMsg returns the mapped text as well.
     */
    public String getDescription() {
        ServiceError.AppErrorCode apc = ServiceError.AppErrorCode.fromValue(appErrorCode);
        if( (apc != null) && (!apc.getMessage().trim().isEmpty()) ) {
            description = apc.getMessage();
        }

        return description;
    }

    /**
     * Reads the field without mapping, so it shows the server text only while getDescription has
     * not yet replaced it.
     */
    public String getServerDescriptionMsg() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setAppErrorCode(int appErrorCode) {
        this.appErrorCode = appErrorCode;
    }
}
