package com.bl.twd.manager.bean;

import java.io.Serializable;

/**
 * A product on sale: a membership or a refuel pack (productType "7"), with its title, price,
 * promotion price and, for a refuel pack, the video time and pictures it gives.
 */
public class ChargeInfo implements Serializable {
    public String productId;
    private String productType;
    private String title;
    private String price;
    public String promotionPrice;
    private String oilVideoDuration;
    public String oil_aiimg_num;

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getOilVideoDuration() {
        return oilVideoDuration;
    }
}
