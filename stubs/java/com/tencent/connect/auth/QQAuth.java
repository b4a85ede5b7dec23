// Plain stand-in for QQ's SDK class com.tencent.connect.auth.QQAuth.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token = new QQToken();

	/**
	 * Ignores appId here, unlike QQ's.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}
}
