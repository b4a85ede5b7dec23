/*
 * One logistics tracking entry, made of a time and a text, and used as the element type of
 * OrderDetailResponse's logisticsDetail. It extends MyBaseModle like the model classes even though
 * it sits in the response package.
 */
package com.quavaTra.response;

import com.quavaTra.model.MyBaseModle;
import com.quavaTra.parse.ApiField;

/**
 * 物流跟踪的一条记录
 */
public class LogisticsInfo extends MyBaseModle {

    @ApiField("operateTime")
    private String operateTime;

    @ApiField("content")
    private String content;

    public String getOperateTime() {
        return operateTime;
    }

    public String getContent() {
        return content;
    }
}
