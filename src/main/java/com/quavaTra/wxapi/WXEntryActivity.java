/*
 * Handles WeChat's callback after a login authorization. The SDK passes the response to onResp. On
 * success it swaps the returned code for an access token and then fetches the user's profile, each
 * in a background AsyncTask started from the previous task's onPostExecute. When the profile has a
 * nickname, it opens LoginActivity with the openid and nickname and closes itself. A cancelled or
 * failed step ends with a toast or finish. LoginTask posts a login request through the
 * application's client and records the account when the reply is accepted.
 */
package com.quavaTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.WebUtils;

import java.io.IOException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private KplusApplication mApplication;
	/**
	 * Sent as a string in the login request; LoginTask caches the user name only when this equals
	 * 1.
	 */
	private int type = 3;
	private boolean isCartLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		String state = getIntent().getStringExtra("_wxapi_sendauth_resp_state");
		// Boolean.valueOf yields true only for "true" in any case, and false for null or any other
		// text.
		isCartLogin = Boolean.valueOf(state);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);
		// handleIntent parses the launching intent and calls back onReq or onResp on this
		// activity; without it no result arrives.
		api.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println("微信发送" + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("授权返回-----------------" + resp.errCode);
		// Only ERR_OK continues the chain; any other code closes the activity without a message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {
			// The cast assumes every successful response here answers a SendAuth request.
			String code = ((SendAuth.Resp) resp).code;
			TokenResultTask tokenResultTask = new TokenResultTask(code);
			tokenResultTask.execute();
		}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SDK can redeliver to a running instance, so the new intent is dispatched the same
		// way as in onCreate.
		api.handleIntent(intent, this);
	}

	/**
	 * Maps a status of 0, 1 or 2 to a message; any other status yields an empty string, so the
	 * toast is blank.
	 */
	public String getResponMsg(int errCode) {
		String errMsg = "";
		if (errCode == 0) {
			errMsg = "处理失败";
		} else if (errCode == 1) {
			errMsg = "处理成功";
		} else if (errCode == 2) {
			errMsg = "无效密钥";
		}
		return errMsg;
	}

	/**
	 * 登录
	 */
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {
		private String name;
		private String nickname;

		public LoginTask(String name, String nickname) {
			this.name = name;
			this.nickname = nickname;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickname);
			request.setType(type + "");
			BaseResponse response = null;
			try {
				// Any exception leaves response null, which onPostExecute reports as a server
				// connection error.
				response = mApplication.client.execute(request);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(WXEntryActivity.this, "连接服务器异常", Toast.LENGTH_LONG).show();
				return;
			}
			// Status 1 means params holds a JSON LoginResponse; other statuses are shown through
			// getResponMsg.
			if (result.getStatus() == 1) {
				LoginResponse response = new Gson().fromJson(result.getParams(), LoginResponse.class);
				if (!ResponseUtils.isOk(response)) {
					Toast.makeText(WXEntryActivity.this, ErrMsgUtil.getLoginErr(response.getErrorCode()),
							Toast.LENGTH_LONG).show();
					return;
				} else {
					Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_LONG).show();
					// Login state and account id go to the application singleton so they outlive
					// this activity, which finishes next.
					mApplication.setLogin(true);
					mApplication.setAccountId(response.getAccountId());// 保存用户id
					if (type == 1) {
						mApplication.dbCache.putValue("userName", name);
					}
					WXEntryActivity.this.finish();
				}
			} else {
				Toast.makeText(WXEntryActivity.this, getResponMsg(result.getStatus()), Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

	/**
	 * 微信Token异步任务
	 */
	class TokenResultTask extends AsyncTask<Void, Void, String> {
		private String code;

		public TokenResultTask(String code) {
			this.code = code;
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// The one-time code from onResp is combined with the app id and secret to request
				// an access token.
				String weixinTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ Constants.WEIXIN_APP_ID + "&secret=" + Constants.WEIXIN_APP_SECRET + "&code=" + code
						+ "&grant_type=authorization_code";
				// An IOException leaves the result null.
				response = WebUtils.doGet(weixinTokenUrl, null);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Gson returns null for a null string, so a failed request ends in the same toast as a
			// reply without a token.
			WeixinTokenResponse weixinTokenResponse = new Gson().fromJson(result, WeixinTokenResponse.class);
			if (weixinTokenResponse == null || StringUtils.isEmpty(weixinTokenResponse.getAccess_token())) {
				Toast.makeText(WXEntryActivity.this, "获取微信token失败", Toast.LENGTH_LONG).show();
				System.out.println("获取微信token失败");
			} else {
				// The openid from the token reply is needed with the token to look up the user
				// profile.
				WeixinUserTask weixinUserTask = new WeixinUserTask(weixinTokenResponse.getAccess_token(),
						weixinTokenResponse.getOpenid());
				weixinUserTask.execute();
			}
		}
	}

	/**
	 * 微信用户异步任务
	 */
	class WeixinUserTask extends AsyncTask<Void, Void, String> {
		private String access_token;
		private String openid;

		public WeixinUserTask(String access_token, String openid) {
			this.access_token = access_token;
			this.openid = openid;
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				String weixinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
						+ "&openid=" + openid;
				// An IOException leaves the result null, and onPostExecute treats that as a failed
				// lookup.
				response = WebUtils.doGet(weixinUserInfoUrl, null);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			WeixinUserInfo weixinUserInfo = new Gson().fromJson(result, WeixinUserInfo.class);
			// A profile without a nickname counts as a failure, even if other fields parsed.
			if (weixinUserInfo == null || StringUtils.isEmpty(weixinUserInfo.getNickname())) {
				Toast.makeText(WXEntryActivity.this, "获取微信用户信息失败", Toast.LENGTH_LONG).show();
				System.out.println("获取微信用户信息失败");
			} else {
				// The result is set before finishing so the activity that started the flow sees
				// RESULT_OK.
				WXEntryActivity.this.setResult(RESULT_OK);
				Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
				intent.putExtra("isWeixin", true);
				// The openid is passed as the login name; LoginActivity receives it under "name".
				intent.putExtra("name", weixinUserInfo.getOpenid());
				intent.putExtra("nickname", weixinUserInfo.getNickname());
				WXEntryActivity.this.startActivity(intent);
				WXEntryActivity.this.finish();
			}
		}
	}
}
