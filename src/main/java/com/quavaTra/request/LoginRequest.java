/*
 * Logs in through "account/login". setParams puts all four keys on every call, so with a
 * third-party type an unset password or nickname is sent as null. The reply is typed as
 * BaseResponse. LoginResponse holds the accountId that the other requests here take through
 * setAccountId.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 登录，type 1：手机号密码，其他为第三方登录
 */
public class LoginRequest extends BaseRequest<BaseResponse> {

    private String name;
    private String nickname;
    private String type;
    private String password;

    @Override
    public String getApiMethodName() {
        return "account/login";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("name", name);
        map.put("nickname", nickname);
        map.put("type", type);
        map.put("password", password);
        return map;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
