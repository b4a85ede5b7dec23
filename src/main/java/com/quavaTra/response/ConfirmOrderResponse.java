/*
 * Carries the reply to an order confirmation: one ConfirmOrderInfo per group in confirmOrderList,
 * plus the tips, addressId, confirmId, an isBonded value and endSecond. Its addressId and
 * confirmId share key names with parameters that AddOrderRequest sends.
 */
package com.quavaTra.response;

import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 确认订单返回类
 */
public class ConfirmOrderResponse extends ModelResponse {

    @ApiListField("confirmOrderList")
    private List<ConfirmOrderInfo> confirmOrderList;

    @ApiListField("tips")
    private List<String> tips;

    @ApiField("addressId")
    private String addressId;
    @ApiField("confirmId")
    private String confirmId;

    /**
     * isBonded is kept as a String, not a boolean, so callers compare it as text.
     */
    @ApiField("isBonded")
    private String isBonded;

    /**
     * endSecond is also text here, as it is in CartListResponse and PayDetailResponse.
     */
    @ApiField("endSecond")
    private String endSecond;
    public String getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }

    public List<ConfirmOrderInfo> getConfirmOrderList() {
        return confirmOrderList;
    }

    public void setConfirmOrderList(List<ConfirmOrderInfo> confirmOrderList) {
        this.confirmOrderList = confirmOrderList;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getConfirmId() {
        return confirmId;
    }

    public void setConfirmId(String confirmId) {
        this.confirmId = confirmId;
    }

    public String getIsBonded() {
        return isBonded;
    }

    public void setIsBonded(String isBonded) {
        this.isBonded = isBonded;
    }
}
