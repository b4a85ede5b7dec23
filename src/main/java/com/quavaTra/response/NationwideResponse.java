/*
 * Reply holding the nationwide region data as three flat lists of provinces, cities and districts,
 * each parsed from its own JSON array. The lists are kept separate, so any nesting of cities or
 * districts is not done here.
 */
package com.quavaTra.response;

import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 全国地区信息返回类
 */
public class NationwideResponse extends ModelResponse {

    @ApiListField("provinceList")
    List<ProvinceInfo> provinceList;

    @ApiListField("cityList")
    List<CityInfo> cityList;

    @ApiListField("districtList")
    List<DistrictInfo> districtList;

    public List<ProvinceInfo> getProvinceList() {
        return provinceList;
    }

    public List<CityInfo> getCityList() {
        return cityList;
    }

    public List<DistrictInfo> getDistrictList() {
        return districtList;
    }
}
