/*
 * Changes a password through "account/modifyPwd" by sending mobileNumber, oldPassword and
 * newPassword. Unlike FindPwdRequest it sends the current password instead of a verification code.
 * Old and new are not compared here, so equal values are passed on unchanged.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPwdRequest extends BaseRequest<BaseResponse> {

    private String mobileNumber;
    private String oldPassword;
    private String newPassword;

    @Override
    public String getApiMethodName() {
        return "account/modifyPwd";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("mobileNumber", mobileNumber);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        return map;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
