/*
 * Registers an account through "account/register" with mobileNumber, password and
 * verificationCode. It sends the same three keys as FindPwdRequest, and only the method name
 * differs. Nothing in this class validates the number, the password or the code.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 注册
 */
public class RegisterRequest extends BaseRequest<BaseResponse> {

    private String mobileNumber;
    private String password;
    private String verificationCode;

    @Override
    public String getApiMethodName() {
        return "account/register";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("mobileNumber", mobileNumber);
        map.put("password", password);
        map.put("verificationCode", verificationCode);
        return map;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
