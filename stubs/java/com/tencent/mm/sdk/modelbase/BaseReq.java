// Plain stand-in for WeChat's SDK class com.tencent.mm.sdk.modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String openId;
}
