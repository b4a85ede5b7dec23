/*
 * Carries the home detail reply: detail lists for the banner, now and later kinds, plus resource
 * ids sorted into successIdList and failIdList. Every list is tagged with ApiListField under its
 * own field name, and every field is package-visible.
 */
package com.quavaTra.response;

import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 首页详情接口返回类
 */
public class HomeDetailResponse extends ModelResponse {

    /**
     * banner资源详细信息数组
     */
    @ApiListField("bannerDetailList")
    List<BannerInfo> bannerDetailList;

    /**
     * now资源详细信息数组
     */
    @ApiListField("nowDetailList")
    List<NowInfo> nowDetailList;

    /**
     * later资源详细信息数组
     */
    @ApiListField("laterDetailList")
    List<LaterInfo> laterDetailList;

    /**
     * 有效的resourceId数组
     */
    @ApiListField("successIdList")
    List<String> successIdList;

    /**
     * 无效的resourceId数组
     */
    @ApiListField("failIdList")
    List<String> failIdList;

    /**
     * The getters return the held list itself, not a copy, so changes a caller makes show up in
     * this response.
     */
    public List<BannerInfo> getBannerDetailList() {
        return bannerDetailList;
    }

    public void setBannerDetailList(List<BannerInfo> bannerDetailList) {
        this.bannerDetailList = bannerDetailList;
    }

    public List<NowInfo> getNowDetailList() {
        return nowDetailList;
    }

    public void setNowDetailList(List<NowInfo> nowDetailList) {
        this.nowDetailList = nowDetailList;
    }

    public List<LaterInfo> getLaterDetailList() {
        return laterDetailList;
    }

    public void setLaterDetailList(List<LaterInfo> laterDetailList) {
        this.laterDetailList = laterDetailList;
    }

    /**
     * The id lists are plain strings, each one a resourceId, which can be matched against the ids
     * sent in HomeDetailRequest.
     */
    public List<String> getSuccessIdList() {
        return successIdList;
    }

    public void setSuccessIdList(List<String> successIdList) {
        this.successIdList = successIdList;
    }

    public List<String> getFailIdList() {
        return failIdList;
    }

    public void setFailIdList(List<String> failIdList) {
        this.failIdList = failIdList;
    }
}
