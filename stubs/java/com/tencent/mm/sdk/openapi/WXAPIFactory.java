// Plain stand-in for WeChat's SDK class com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat is not
// installed here: isWXAppInstalled() is false and registerApp/sendReq answer false, unless a test
// called setInstalledForTest(true); sendReq then keeps the request for sentForTest().
// handleIntent hands the handler the response that these Intent extras carry (as WeChat starts
// WXEntryActivity / WXPayEntryActivity):
//   "_wxapi_command_type"          int: 1 sign-in (SendAuth.Resp), 5 pay (PayResp); else nothing is handled
//   "_wxapi_baseresp_errcode"      int: BaseResp.errCode (0 = ERR_OK)
//   "_wxapi_sendauth_resp_token"   String: SendAuth.Resp.code
//   "_wxapi_sendauth_resp_state"   String: the state sent (read by WXEntryActivity itself)
//   "_wxapi_payresp_extdata"       String: the PayReq's extData (read by WXPayEntryActivity itself)
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static volatile boolean installed;
	private static volatile BaseReq sent;

	/** For tests only: makes WeChat installed (or not) and forgets the request sent. */
	public static void setInstalledForTest(boolean isInstalled) {
		installed = isInstalled;
		sent = null;
	}

	/** For tests only: the request last sent while installed, or null. */
	public static BaseReq sentForTest() {
		return sent;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here; WeChat's uses it to verify the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean registerApp(String id) {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				if (installed) sent = req;
				return installed;
			}

			// Only sign-in and pay responses reach the handler here, and onReq is never called;
			// WeChat's also passes on other responses and requests.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				int type = intent.getIntExtra("_wxapi_command_type", 0);
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					resp = auth;
				} else if (type == 5) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
