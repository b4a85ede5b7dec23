package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

/**
 * 临时购物车返回类
 */
public class TempCartResponse extends ModelResponse {

    @ApiField("cartToekn")
    String cartToekn;

    public String getCartToekn() {
        return cartToekn;
    }
}
