// Plain stand-in for WeChat's SDK class com.tencent.mm.sdk.modelpay.PayResp (pay response, type 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * No extData field here, unlike WeChat's PayResp.
 */
public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return 5;
	}
}
