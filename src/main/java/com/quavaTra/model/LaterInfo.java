/*
 * Data for an upcoming activity on the home page: display fields, a label list and startSecond,
 * all held as strings. startSecond is the only field with a setter, so code holding the object can
 * rewrite it in place while the other fields keep their parsed values.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 首页即将开始的活动
 */
public class LaterInfo extends MyBaseModle {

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

    @ApiField("startSecond")
    private String startSecond;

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

    public String getStartSecond() {
        return startSecond;
    }

    /**
     * Stores the value as given, with no parsing or range check, so callers choose its format.
     */
    public void setStartSecond(String startSecond) {
        this.startSecond = startSecond;
    }

    public List<String> getLaberList() {
        return laberList;
    }
}
