// Plain stand-in for WeChat's SDK class com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** 1 sign-in, 5 pay. */
	public abstract int getType();

	/**
	 * Only ERR_OK is defined here; WeChat's also names its error codes.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
	}
}
