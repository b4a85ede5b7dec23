/*
 * Carries a product's summary attributes, such as brand, origin, storage, shelf life and usage.
 * Each attribute is bound by @ApiField to the JSON key of the same name. The class exposes only
 * getters, so its values come solely from parsing, and none of them is checked or converted. Dates
 * and periods therefore arrive as the raw strings sent.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;

/**
 * 商品概要
 */
public class ProductSummaryInfo extends MyBaseModle {

    @ApiField("brand")
    private String brand;

    @ApiField("specification")
    private String specification;

    @ApiField("placeOfOrigin")
    private String placeOfOrigin;

    @ApiField("storageMethod")
    private String storageMethod;

    @ApiField("durabilityPeriod")
    private String durabilityPeriod;

    @ApiField("peopleFor")
    private String peopleFor;

    @ApiField("foodMethod")
    private String foodMethod;

    @ApiField("useMethod")
    private String useMethod;

    @ApiField("manufacturerDate")
    private String manufacturerDate;

    /**
     * A single string, unlike the structured TipInfo entries that carry both a name and a link.
     */
    @ApiField("tip")
    private String tip;

    public String getBrand() {
        return brand;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public String getStorageMethod() {
        return storageMethod;
    }

    public String getDurabilityPeriod() {
        return durabilityPeriod;
    }

    public String getPeopleFor() {
        return peopleFor;
    }

    public String getFoodMethod() {
        return foodMethod;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public String getManufacturerDate() {
        return manufacturerDate;
    }

    public String getTip() {
        return tip;
    }
}
