/*
 * Read-only holder for the openid and nickname of a WeChat user reply.
 */
package com.quavaTra.wxapi;

/**
 * 微信用户信息接口的返回
 */
public class WeixinUserInfo {

    private String openid;

    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
