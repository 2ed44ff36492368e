// Stand-in for the store's in-app billing service (legacy v2 layer). No store is reached: every
// request is answered as if the buyer cancelled at the store (RESULT_USER_CANCELED). Only a test
// may switch it to paid with setPaidForTests(true); then a request is answered RESULT_OK and then
// PURCHASED for the requested item, in the order the store sends them.
package com.bill.sprinkler;

import android.content.Context;

public class BillingService {
	private static volatile boolean sPaid = false;

	/** A purchase request for one item. */
	public class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String itemId) {
			mProductId = itemId;
		}
	}

	/** A request to restore earlier transactions; this stand-in never sends one. */
	public class RestoreTransactions {
	}

	public BillingService() {
	}

	/** The screen that asks; the stand-in needs nothing from it. */
	public void setContext(Context context) {
	}

	/** For tests only: true makes later requests succeed, false (the default) makes them unpaid. */
	public static void setPaidForTests(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Takes the request and returns true. The registered observers hear the answer later, each on
	 * its own Handler.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId);
		if (sPaid) {
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
			ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId,
					System.currentTimeMillis(), developerPayload);
		} else {
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
		}
		return true;
	}
}
