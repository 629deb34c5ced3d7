package com.foreamlib.cloud.ctrl;

/** Tests only: lets a test have the cloud replacement verify PayPal payments (it answers unpaid otherwise). */
public class PaymentVerification {

	public static void setVerified(boolean verified) {
		CloudController.sPaymentVerified = verified;
	}
}
