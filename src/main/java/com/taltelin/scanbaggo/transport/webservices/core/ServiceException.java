/*
 * Wraps a ServiceError and an optional HTTP status in an unchecked exception whose message is the
 * error's description. processResponse throws the form that carries a status. When the exception
 * is built from a Throwable, getCode returns null because no error is stored, and the status stays
 * 0 unless it was passed in.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltelin.scanbaggo.transport.models.ServiceError;

/**
 * General service call exception.
 */

@SuppressLint("LogNotTimber")
public class ServiceException extends RuntimeException {
	private static final String TAG = ServiceException.class.getSimpleName();

	private ServiceError error;
	private int httpStatusCode = 0;

	/**
	 * error must be non-null, because its description is read before anything is stored.
	 */
	public ServiceException(ServiceError error) {
		super(error.getErrorDescription());
		this.error = error;
		Log.d(TAG, "Exception Code: " + error.getErrorCode());
		Log.d(TAG, "Exception Description: " + error.getErrorDescription());
	}

	public ServiceException(Throwable throwable) {
		super(throwable);
	}
	public ServiceException(ServiceError error, int httpStatusCode) {
		this(error);
		this.httpStatusCode = httpStatusCode;
	}

	public ServiceError.ErrorCode getCode() {
		return (error != null)?error.getErrorCode():null;
	}

	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}

	/**
	 * Get the error which caused this exception
	 * @return the error
	 */
	public ServiceError getError() {
		return this.error;
	}
}
