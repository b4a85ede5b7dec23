// Plain stand-in for QQ's SDK class com.tencent.tauth.Tencent: QQ sign-in isn't available here, so
// there is never a session and login() reports an error through the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	/**
	 * Ignores appId here, unlike QQ's Tencent.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ登录不可用", null));
	}
}
