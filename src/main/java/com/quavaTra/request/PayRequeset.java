/*
 * Requests a payment string from "order/pay", which can cover several orders at once. orderIdList
 * is put into the map as a List rather than a joined string, so its encoding depends on how the
 * map is serialized. accountId, channel and ipAddress are plain strings. The setter stores the
 * caller's list by reference, so changes made to that list before the map is encoded change what
 * is sent.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 获取支付串
 */
public class PayRequeset extends BaseRequest<BaseResponse> {

    private String accountId;
    private String channel;
    private List<String> orderIdList;
    private String ipAddress;

    @Override
    public String getApiMethodName() {
        return "order/pay";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("channel", channel);
        map.put("orderIdList", orderIdList);
        map.put("ipAddress", ipAddress);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
