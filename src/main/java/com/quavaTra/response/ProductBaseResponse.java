package com.quavaTra.response;

import com.quavaTra.model.ProductSummaryInfo;
import com.quavaTra.model.TipInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 商品基本信息返回类
 */
public class ProductBaseResponse extends ModelResponse {

    @ApiField("name")
    String name;

    @ApiField("lowPrice")
    String lowPrice;

    @ApiField("highPrice")
    String highPrice;

    @ApiField("sellCount")
    String sellCount;

    @ApiField("stockCount")
    String stockCount;

    @ApiField("restriction")
    String restriction;

    @ApiField("productStatus")
    String productStatus;

    @ApiField("second")
    String second;

    @ApiField("gegeSay")
    String gegeSay;

    @ApiListField("imageList")
    List<String> imageList;

    @ApiListField("notes")
    List<String> notes;

    @ApiField("summary")
    ProductSummaryInfo summary;

    @ApiListField("tipList")
    List<TipInfo> tipList;

    public String getName() {
        return name;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getSellCount() {
        return sellCount;
    }

    public String getStockCount() {
        return stockCount;
    }

    public String getRestriction() {
        return restriction;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getSecond() {
        return second;
    }

    public String getGegeSay() {
        return gegeSay;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getNotes() {
        return notes;
    }

    public ProductSummaryInfo getSummary() {
        return summary;
    }

    public List<TipInfo> getTipList() {
        return tipList;
    }
}
