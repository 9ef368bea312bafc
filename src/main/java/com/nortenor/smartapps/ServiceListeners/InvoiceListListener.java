package com.nortenor.smartapps.ServiceListeners;

import android.content.Context;

/**
 * GetInvoices listener of the account screens (account info, account list quick links): the same
 * reading of the reply as InvoiceListServiceListener, under the name those screens use.
 */
public class InvoiceListListener extends InvoiceListServiceListener {

	/**
	 * Adds nothing of its own. The reply, the alerts and the completion call are all handled by
	 * InvoiceListServiceListener.
	 */
	public InvoiceListListener(Context context, InvoiceDataCompleteListener dataCompleteListener) {
		super(context, dataCompleteListener);
	}
}
