// Stand-in for the constants of the store's in-app billing service (legacy v2 layer).
package com.bill.sprinkler;

public class Consts {

	/** State of an item as the store reports it. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** The store's answer to a request. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}
}
