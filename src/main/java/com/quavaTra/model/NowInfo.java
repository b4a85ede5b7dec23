/*
 * Data for an activity running on the home page: display fields, a status, a label list and
 * endSecond, all held as strings. endSecond is the only field with a setter, so it alone can be
 * rewritten on an object someone holds; everything else keeps its parsed value.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 首页正在进行的活动
 */
public class NowInfo extends MyBaseModle {

    @ApiField("id")
    private String id;

    @ApiField("type")
    private String type;

    @ApiField("commonActivitiesName")
    private String commonActivitiesName;

    @ApiField("image")
    private String image;

    @ApiField("leftDesc")
    private String leftDesc;

    @ApiField("rightDesc")
    private String rightDesc;

    @ApiField("status")
    private String status;

    @ApiField("endSecond")
    private String endSecond;

    @ApiListField("laberList")
    private List<String> laberList;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCommonActivitiesName() {
        return commonActivitiesName;
    }

    public String getImage() {
        return image;
    }

    public String getLeftDesc() {
        return leftDesc;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getEndSecond() {
        return endSecond;
    }

    /**
     * Stores the value as given, with no parsing or range check, so callers choose its string
     * format.
     */
    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }

    public List<String> getLaberList() {
        return laberList;
    }
}
