package com.quavaTra.response;

import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 提交购物车返回类：数量不足及已下架的商品id
 */
public class SubmitCartResponse extends ModelResponse {

    @ApiListField("lack")
    List<String> lack;

    @ApiListField("unlock")
    List<String> unlock;

    public List<String> getLack() {
        return lack;
    }

    public List<String> getUnlock() {
        return unlock;
    }
}
