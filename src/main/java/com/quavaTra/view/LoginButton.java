package com.quavaTra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录按钮：点击时先回调设置的OnClickListener，再通过SsoHandler开始微博授权
 */
public class LoginButton extends Button {

	private AuthInfo authInfo;
	private WeiboAuthListener authListener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
		this.authInfo = authInfo;
		this.authListener = authListener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (authInfo != null) {
			new SsoHandler((Activity) getContext(), authInfo).authorize(authListener);
		}
		return handled;
	}
}
