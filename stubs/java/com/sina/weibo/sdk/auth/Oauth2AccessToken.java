// Plain stand-in for Weibo's SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken: the token read from
// the bundle keys "uid" and "access_token"; valid when it has a token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid;
	private String token;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid");
			t.token = values.getString("access_token");
		}
		return t;
	}

	/**
	 * Checks only that a token is present; Weibo's class also checks that it hasn't expired.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
