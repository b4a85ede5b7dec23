/*
 * Collects the data for adding a shipping address and turns it into parameters for the
 * "address/add" method, expecting a plain BaseResponse back. Callers fill the fields through the
 * setters. setParams then copies each field into the inherited map under a key equal to its name.
 * Because it reads the current values, the setters have to run before setParams does.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 新增收货地址
 */
public class AddAddressRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private String fullName;
    private String mobileNumber;
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private String idCard;

    @Override
    public String getApiMethodName() {
        return "address/add";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Fields that were never set are passed to put as null rather than skipped. The same inherited
     * map object is returned, not a new one, so the keys written here join whatever that map
     * already holds.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("fullName", fullName);
        map.put("mobileNumber", mobileNumber);
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("detailAddress", detailAddress);
        map.put("idCard", idCard);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
