/*
 * A product tip made of a display name and a link string, both read-only once parsed.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 商品提示
 */
public class TipInfo extends MyBaseModle {

    @ApiField("name")
    private String name;

    @ApiField("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
