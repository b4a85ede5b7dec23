/*
 * Fetches a user's profile from users/show on an AsyncTask. The background step builds the query
 * from the access token and the uid and calls WebUtils.doGet. onPostExecute then reports to the
 * listener on the main thread. An IOException is kept in the task's error field and handed over as
 * a WeiboException; otherwise the returned body goes to onComplete.
 */
package com.quavaTra.weibo;

import android.content.Context;
import android.os.AsyncTask;

import com.quavaTra.util.WebUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 微博用户接口 users/show：后台线程请求，结果在主线程交给listener
 */
public class UsersAPI {
	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";
	private Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		new AsyncTask<Void, Void, String>() {
			// Written in doInBackground and read in onPostExecute; AsyncTask orders these two
			// steps, so the field needs no locking.
			private IOException error;

			@Override
			protected String doInBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("access_token", accessToken.getToken());
				map.put("uid", uid);
				try {
					return WebUtils.doGet(SHOW_URL, map);
				} catch (IOException e) {
					error = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (error != null) {
					listener.onWeiboException(new WeiboException(error.toString()));
				} else {
					listener.onComplete(body);
				}
			}
		}.execute();
	}
}
