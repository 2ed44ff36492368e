package com.IB.WSDL;

/**
 * Result handler for service methods that return nothing.<br>
 * VoidResultHandler just calls onResult() when the service call returns.
 *
 */
public class VoidResultHandler extends ResultHandler {
	/**
	 * The service returns no value, so this forwards straight to the argument-free hook.
	 */
	@Override
	protected void onServiceResult() {
		onResult();
	}
	/**
	 * Method executed when the methods returns
	 */
	protected void onResult()
	{
		
	}
}
