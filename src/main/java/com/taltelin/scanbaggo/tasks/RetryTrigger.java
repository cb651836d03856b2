/*
 * Counts retries for one HTTP status code; callers must call increaseRetryCount after each retry,
 * because needToRetry never changes the count itself.
 */
package com.taltelin.scanbaggo.tasks;

public class RetryTrigger {

	private int httpStatusCodeToRetryOn;
	private int numberOfRetries;
	private int retryCount;
	
	public RetryTrigger(int httpStatusCodeToRetryOn, int numberOfRetries) {
		this.retryCount = 0;
		this.httpStatusCodeToRetryOn = httpStatusCodeToRetryOn;
		this.numberOfRetries = numberOfRetries;
	}
	
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Built with (503, 2), this returns true for 503 at counts 0 and 1 and false from count 2 on;
	 * any other code, or a limit of 0, gives false.
	 */
	public boolean needToRetry(int httpStatusCode) {
		if (httpStatusCodeToRetryOn == httpStatusCode) {
			if (retryCount < numberOfRetries) {
				return true;
			}
		}
		return false;
	}
	
	public void increaseRetryCount() {
		retryCount++;
	}
}
