/*
 * A read-only freight rule: one logistics amount, kept as a string, that applies to the provinces
 * whose ids are listed in provinceIds.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 运费：适用的省份id及金额
 */
public class FreightInfo extends MyBaseModle {

    @ApiListField("provinceIds")
    private List<String> provinceIds;

    @ApiField("logisticsMoney")
    private String logisticsMoney;

    public List<String> getProvinceIds() {
        return provinceIds;
    }

    public String getLogisticsMoney() {
        return logisticsMoney;
    }
}
