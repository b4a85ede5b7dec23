/*
 * Sets the quantity of one product in a cart through "cart/edit". type and id select the cart in
 * the same way as CartListRequest, and productId selects the line. count is sent as a string with
 * no range check, so zero or negative values pass through unchanged.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 修改购物车中商品的数量
 */
public class EditCartRequest extends BaseRequest<BaseResponse> {

    private String type;
    private String id;
    private String productId;
    private String count;

    @Override
    public String getApiMethodName() {
        return "cart/edit";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("type", type);
        map.put("id", id);
        map.put("productId", productId);
        map.put("count", count);
        return map;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
