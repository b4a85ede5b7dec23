/*
 * Requests a verification code for a mobile number from "account/verification". type is sent
 * unchecked next to the number, and its accepted values are not defined in this class.
 * RegisterRequest and FindPwdRequest both carry such a code as verificationCode.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 获取验证码
 */
public class VerificationRequest extends BaseRequest<BaseResponse> {

    private String mobileNumber;
    private String type;

    @Override
    public String getApiMethodName() {
        return "account/verification";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("mobileNumber", mobileNumber);
        map.put("type", type);
        return map;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}
