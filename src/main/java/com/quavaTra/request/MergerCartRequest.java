/*
 * Merges a temporary cart into an account's cart through "cart/merge". The map key is the literal
 * "cartToekn", the same as the field name, so renaming one without the other changes what is sent.
 * accountId names the account that receives the cart.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 登录后合并临时购物车
 */
public class MergerCartRequest extends BaseRequest<BaseResponse> {

    private String cartToekn;
    private String accountId;

    @Override
    public String getApiMethodName() {
        return "cart/merge";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("cartToekn", cartToekn);
        map.put("accountId", accountId);
        return map;
    }

    public void setCartToekn(String cartToekn) {
        this.cartToekn = cartToekn;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
