// Stand-in for the response dispatcher of the store's in-app billing service (legacy v2 layer).
package com.bill.sprinkler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands the store's answers to the registered observers. Screens register in onCreate and again in
 * onResume, so a second register of the same observer changes nothing.
 */
public class ResponseHandler {
	private static final Set<PurchaseObserver> sObservers = new LinkedHashSet<PurchaseObserver>();

	public static synchronized void register(PurchaseObserver observer) {
		sObservers.add(observer);
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sObservers.remove(observer);
	}

	private static synchronized ArrayList<PurchaseObserver> observers() {
		return new ArrayList<PurchaseObserver>(sObservers);
	}

	static void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		for (PurchaseObserver observer : observers()) {
			observer.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static void purchaseResponse(Consts.PurchaseState purchaseState, String productId,
			long purchaseTime, String developerPayload) {
		for (PurchaseObserver observer : observers()) {
			observer.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
		}
	}
}
