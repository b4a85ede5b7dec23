/*
 * Reply for a common activity's detail, mapping each element of "productDetailList" to an
 * ActivitiesProductInfo.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 通用活动详情返回类
 */
public class CommonDetailResponse extends ModelResponse {

    @ApiListField("productDetailList")
    List<ActivitiesProductInfo> productDetailList;

    public List<ActivitiesProductInfo> getProductDetailList() {
        return productDetailList;
    }
}
