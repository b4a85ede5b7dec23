/*
 * A district linked to its city by cityId. DbCache writes cityId into the district table's
 * parentId column and uses the setters to rebuild districts when getDistrict reads them back.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 区县
 */
public class DistrictInfo extends MyBaseModle {

    @ApiField("districtId")
    private String districtId;

    @ApiField("name")
    private String name;

    @ApiField("cityId")
    private String cityId;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
