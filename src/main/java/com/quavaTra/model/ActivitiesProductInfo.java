/*
 * Read-only product data for a brand activity. It has no setters, so only reflective parsing can
 * fill it. Prices, sales count and type are kept as strings, which callers format or parse
 * themselves.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 品牌活动中的商品
 */
public class ActivitiesProductInfo extends MyBaseModle {

    @ApiField("productId")
    private String productId;

    @ApiField("name")
    private String name;

    @ApiField("image")
    private String image;

    @ApiField("lowPrice")
    private String lowPrice;

    @ApiField("highPrice")
    private String highPrice;

    @ApiField("sellCount")
    private String sellCount;

    @ApiField("type")
    private String type;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getSellCount() {
        return sellCount;
    }

    public String getType() {
        return type;
    }
}
