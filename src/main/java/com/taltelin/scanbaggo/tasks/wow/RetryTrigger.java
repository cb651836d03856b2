/*
 * Decides whether a failed call should be retried, from a list of HTTP status codes and a cap on
 * retries. needToRetry only checks; the caller must call increaseRetryCount after each retry or
 * the cap never takes effect. Example: codes {503} with two retries answer true for 503 until the
 * count reaches 2.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.transport.models.wow.ApiWowError;

public class RetryTrigger {

    private int[] httpStatusCodesToRetryOn;
    private int retryCount = 0;
    private int numberOfRetries;

    public RetryTrigger(int[] httpStatusCodesToRetryOn, int numberOfRetries) {
        this.httpStatusCodesToRetryOn = httpStatusCodesToRetryOn;
        this.numberOfRetries = numberOfRetries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean needToRetry(int httpStatus) {
        return matchesRetryHttpCode(httpStatus) && retryCount < numberOfRetries;
    }

    public boolean needToRetry(ApiWowError apiWowError) {
        // An ApiWowError flagged for retry qualifies even when its status code is not in the list;
        // the cap applies either way.
        if (apiWowError.isRetry() && retryCount < numberOfRetries){
            return true;
        }
        return  matchesRetryHttpCode(apiWowError.getStatusCode()) && retryCount < numberOfRetries;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    private boolean matchesRetryHttpCode(final int httpStatus) {
        for(int i=0;i<httpStatusCodesToRetryOn.length;i++){
            if(httpStatusCodesToRetryOn[i]==httpStatus){
                return true;
            }
        }
        return false;
    }

}
