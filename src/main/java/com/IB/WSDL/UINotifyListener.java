/*
 * Single-method callback that receives a busy flag.
 */
package com.IB.WSDL;

public interface UINotifyListener {
	public void showBusy(boolean busy);
}
