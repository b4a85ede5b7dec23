/*
 * Reply for a custom activity page, carrying only its url string.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

/**
 * 广告页返回类
 */
public class CustomDetailResponse extends ModelResponse {

    @ApiField("url")
    String url;

    public String getUrl() {
        return url;
    }
}
