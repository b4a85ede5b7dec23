/*
 * Parses a users/show JSON body into a User. An id is required, and a missing name or avatar
 * becomes an empty string through optString.
 */
package com.quavaTra.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息（users/show 的返回）
 */
public class User {
	public String id;
	public String screen_name;
	public String avatar_hd;

	/** 解析失败或没有用户id时返回null */
	public static User parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A body without an id yields null rather than a User with empty fields.
			if (!obj.has("id")) {
				return null;
			}
			User user = new User();
			user.id = obj.getString("id");
			user.screen_name = obj.optString("screen_name");
			user.avatar_hd = obj.optString("avatar_hd");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
