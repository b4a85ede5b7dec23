/*
 * Asks resource/homeDetail for details of home-page resources. The type field chooses which of the
 * banner, now and later id lists are sent, and only the chosen lists reach the shared map.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 首页详情接口
 */
public class HomeDetailRequest extends BaseRequest<BaseResponse>{

    /**
     * 首页资源类型，可一起查询，1：banner，2：now，3：later
     */
    private String type;

    /**
     * banner资源id数组
     */
    private List<String> bannerList;

    /**
     * now资源id数组
     */
    private List<String> nowList;
    /**
     * later资源id数组
     */
    private List<String> laterList;
    @Override
    public String getApiMethodName() {
        return "resource/homeDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * type is tested with contains, so it may name several kinds at once: for type "13" the map
     * gets type, bannerList and laterList but not nowList. type must be set before this runs,
     * because a null type throws NullPointerException at the first contains call.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("type", type);
        if(type.contains("1"))
        map.put("bannerList", bannerList);
        if(type.contains("2"))
        map.put("nowList", nowList);
        if(type.contains("3"))
        map.put("laterList", laterList);
        return map;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
