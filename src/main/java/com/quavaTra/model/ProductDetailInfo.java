/*
 * Represents one block of a product detail page, which is either an image or text, along with
 * optional size and link data. All fields are strings with only getters, so width, height and
 * isLink must be converted by whoever uses them.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 商品详情的一项（图片或文字）
 */
public class ProductDetailInfo extends MyBaseModle {

    @ApiField("contentType")
    private String contentType;

    @ApiField("content")
    private String content;

    @ApiField("width")
    private String width;

    @ApiField("height")
    private String height;

    @ApiField("isLink")
    private String isLink;

    @ApiField("linkType")
    private String linkType;

    @ApiField("link")
    private String link;

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getIsLink() {
        return isLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }
}
