// Plain stand-in for Weibo's SDK class com.sina.weibo.sdk.auth.AuthInfo (app key, redirect URL, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	/**
	 * Keeps nothing here; Weibo's AuthInfo holds these for sign-in.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
