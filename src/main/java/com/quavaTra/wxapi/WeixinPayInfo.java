/*
 * Holds the WeChat payment parameters, which Gson fills from JSON; they are read through getters
 * only.
 */
package com.quavaTra.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数
 */
public class WeixinPayInfo {

    private String appid;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    private String timestamp;

    /**
     * The JSON key is package, which is a Java keyword, so the field takes another name and the
     * annotation maps it back to that key.
     */
    @SerializedName("package")
    private String packageName;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
