/*
 * Reply for a common activity list, carrying a banner image, a product status, a "second" value
 * and the ids of the listed products. All scalar values are strings. productIdList holds only ids,
 * so the products themselves are not carried here.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 通用活动列表返回类
 */
public class CommonListResponse extends ModelResponse {

    @ApiField("bannerImage")
    String bannerImage;

    @ApiField("productStatus")
    String productStatus;

    /**
     * Kept as a string; any numeric use requires the caller to convert it.
     */
    @ApiField("second")
    String second;

    @ApiListField("productIdList")
    List<String> productIdList;

    public String getBannerImage() {
        return bannerImage;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getSecond() {
        return second;
    }

    public List<String> getProductIdList() {
        return productIdList;
    }
}
