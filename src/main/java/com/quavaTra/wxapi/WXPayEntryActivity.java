/*
 * Receives WeChat payment results. onCreate rebuilds the order parameters from the extra data
 * returned with the payment response, then lets the SDK dispatch the response to onResp. For a
 * payment response it stores success or failure on the application singleton, shows a toast and
 * finishes. Unless the order parameters mark a detail flow, it first opens OrderResultActivity
 * with the outcome and parameters.
 */
package com.quavaTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torberen.R;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.activity.OrderResultActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderResultParameters;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "微信支付结果返回";

	private IWXAPI api;
	private boolean isDetail;
	private OrderResultParameters pars;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);
		String mPars = getIntent().getStringExtra("_wxapi_payresp_extdata");
		System.out.println("微信 数据报文-----" + mPars);
		// The extra must be present; if Gson returns null, the call on the next line throws.
		pars = new Gson().fromJson(mPars, OrderResultParameters.class);
		isDetail = pars.isDetail();
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent now being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == 5) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// In the detail flow, no result screen opens; only the toast and the application
				// flag report the outcome.
				if (!isDetail) {
					Intent intent = new Intent(this, OrderResultActivity.class);
					intent.putExtra("isPay", true);
					intent.putExtra("Parameters", pars);
					startActivity(intent);
				}
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				KplusApplication.getInstance().setWeiXinPayOk(true);
				finish();
			} else {
				// Any code other than ERR_OK, including cancellation, is treated as a failed
				// payment.
				if (!isDetail) {
					Intent intent = new Intent(this, OrderResultActivity.class);
					intent.putExtra("isPay", false);
					intent.putExtra("Parameters", pars);
					startActivity(intent);
				}
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

				KplusApplication.getInstance().setWeiXinPayOk(false);
				finish();

			}
		}
	}
}
