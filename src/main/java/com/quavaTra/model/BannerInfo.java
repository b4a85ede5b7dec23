/*
 * Read-only data for one home-page banner: an id, a type, the activity name and an image, all kept
 * as strings and exposed only through getters.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 首页banner
 */
public class BannerInfo extends MyBaseModle {

    @ApiField("id")
    private String id;

    @ApiField("type")
    private String type;

    @ApiField("commonActivitiesName")
    private String commonActivitiesName;

    @ApiField("image")
    private String image;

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
}
