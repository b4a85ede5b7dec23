// Plain stand-in for Alipay's SDK class com.alipay.sdk.app.PayTask: no payment happens.
// pay() answers unpaid (6001, cancelled) unless a test called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	/**
	 * The activity is unused here; Alipay's PayTask shows its pay screen over it.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: makes pay() answer paid (9000). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String payInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + payInfo + "}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
