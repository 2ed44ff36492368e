package com.IB.WSDL;

/**
 * Base for handlers that are told when a service call has returned.
 */
public abstract class ResultHandler {
	/**
	 * Called once the service call returns; subclasses pass the result on.
	 */
	protected abstract void onServiceResult();
}
