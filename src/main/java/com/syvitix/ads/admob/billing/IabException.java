package com.syvitix.ads.admob.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult.
 **/
public class IabException extends Exception {
	/**
	 * Keeps the result so callers can read its response code, not just the message text.
	 */
	IabResult mResult;

	public IabException(IabResult r){
		this(r, null);
	}

	public IabException(int response, String message){
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause){
		// r must be non-null. Its message becomes the exception message.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause){
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult (and <i>status code</i>) that corresponds to this exception. */
	public IabResult getResult(){
		return mResult;
	}
}
