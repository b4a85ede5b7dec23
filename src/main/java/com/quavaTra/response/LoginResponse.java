/*
 * Login reply. Its accountId is the value that the account-scoped requests take through
 * setAccountId.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

/**
 * 登录返回类
 */
public class LoginResponse extends ModelResponse {

    @ApiField("accountId")
    String accountId;

    public String getAccountId() {
        return accountId;
    }
}
