/*
 * Describes one product line in an order or a cart, mapped from JSON through the names in its
 * @ApiField annotations. Price and count are kept as strings, and setCount lets a caller overwrite
 * the count on the parsed object.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 订单或购物车中的商品
 */
public class OrderProductInfo extends MyBaseModle {

    @ApiField("productId")
    private String productId;

    @ApiField("shortName")
    private String shortName;

    @ApiField("image")
    private String image;

    @ApiField("salesPrice")
    private String salesPrice;

    @ApiField("count")
    private String count;

    @ApiField("status")
    private String status;

    public String getProductId() {
        return productId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getImage() {
        return image;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getCount() {
        return count;
    }

    /**
     * Changes only this local object; nothing in this class sends the new count anywhere.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }
}
