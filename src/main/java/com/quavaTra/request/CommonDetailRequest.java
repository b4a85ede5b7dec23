/*
 * Requests details for a list of resource ids through resource/commonActivitiesDetail. setParams
 * puts the id list into the inherited map under productIdList, and BaseRequest turns that map into
 * JSON.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 详情接口
 */
public class CommonDetailRequest extends BaseRequest<BaseResponse>{

    // 资源id数组
    private List<String> productIdList;

    @Override
    public String getApiMethodName() {
        return "resource/commonActivitiesDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * The list goes in whole, so Gson writes it as one JSON array under this key.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("productIdList", productIdList);
        return map;
    }

    public List<String> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<String> productIdList) {
        this.productIdList = productIdList;
    }
}
