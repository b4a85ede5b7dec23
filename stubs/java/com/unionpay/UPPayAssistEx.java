// Plain stand-in for UnionPay's SDK class com.unionpay.UPPayAssistEx: starts the given pay screen
// (the stand-in com.unionpay.uppay.PayActivity) for a result, request code 10; no payment happens.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
	}
}
