/*
 * Resets a password through "account/findPwd" using a verification code. The mobile number, the
 * new password and the code are copied into the map exactly as given. This class does no hashing
 * and no format check, and it does not confirm that the code belongs to the number.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 找回密码（以验证码重设密码）
 */
public class FindPwdRequest extends BaseRequest<BaseResponse> {

    private String mobileNumber;
    private String password;
    private String verificationCode;

    @Override
    public String getApiMethodName() {
        return "account/findPwd";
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
