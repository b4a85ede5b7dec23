/*
 * Carries the home list reply: three string id lists, one per kind, named like the bannerList,
 * nowList and laterList parameters that HomeDetailRequest takes.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 首页列表接口
 */
public class HomeListResponse extends ModelResponse{

    /**
     * The fields are package-visible and tagged with ApiListField under their own names.
     */
    @ApiListField("bannerList")
    List<String> bannerList;
    @ApiListField("nowList")
    List<String> nowList;
    @ApiListField("laterList")
    List<String> laterList;

    public List<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public List<String> getNowList() {
        return nowList;
    }

    public void setNowList(List<String> nowList) {
        this.nowList = nowList;
    }

    public List<String> getLaterList() {
        return laterList;
    }

    public void setLaterList(List<String> laterList) {
        this.laterList = laterList;
    }
}
