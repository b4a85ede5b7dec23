/*
 * Represents a province with its id and name, parsed from JSON. Unlike most models here it also
 * has setters, so callers can build or change an entry by hand.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 省份
 */
public class ProvinceInfo extends MyBaseModle {

    @ApiField("provinceId")
    private String provinceId;

    @ApiField("name")
    private String name;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
