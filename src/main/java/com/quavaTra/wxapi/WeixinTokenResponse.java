/*
 * Read-only holder for the access_token and openid of a WeChat token reply.
 */
package com.quavaTra.wxapi;

/**
 * 微信授权access_token接口的返回
 */
public class WeixinTokenResponse {

    private String access_token;

    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
