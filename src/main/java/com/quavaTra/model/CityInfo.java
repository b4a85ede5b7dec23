/*
 * A city in the location hierarchy, linked to its province by provinceId. DbCache stores that id
 * in the city table's parentId column and rebuilds these objects through the setters when it reads
 * them back.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 城市
 */
public class CityInfo extends MyBaseModle {

    @ApiField("cityId")
    private String cityId;

    @ApiField("name")
    private String name;

    @ApiField("provinceId")
    private String provinceId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
