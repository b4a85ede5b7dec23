/*
 * A shipping address with setters for every field, so screens can build or edit one before sending
 * it. Equality depends only on addressId, so two objects with different names or details but the
 * same id count as one address in lists and hash sets.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 收货地址
 */
public class AddressInfo extends MyBaseModle {

    @ApiField("addressId")
    private String addressId;

    @ApiField("name")
    private String name;

    @ApiField("mobile")
    private String mobile;

    @ApiField("province")
    private String province;

    @ApiField("city")
    private String city;

    @ApiField("district")
    private String district;

    @ApiField("detail")
    private String detail;

    @ApiField("cardID")
    private String cardID;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    /** 同一地址id即同一地址（经Intent传来的副本也能从列表中移除） */
    @Override
    public boolean equals(Object o) {
        // An address with a null id equals nothing, not even itself, so List.remove and contains
        // cannot find it until an id is set.
        return o instanceof AddressInfo && addressId != null && addressId.equals(((AddressInfo) o).addressId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals because such objects never equal
        // anything.
        return addressId == null ? 0 : addressId.hashCode();
    }
}
