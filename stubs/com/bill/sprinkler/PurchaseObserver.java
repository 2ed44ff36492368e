// Stand-in for the purchase observer of the store's in-app billing service (legacy v2 layer).
package com.bill.sprinkler;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the store's answers. Every callback runs on the thread of the Handler given here (the UI
 * thread, as the screens build it there).
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
