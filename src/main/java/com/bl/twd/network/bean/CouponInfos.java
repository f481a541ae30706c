package com.bl.twd.network.bean;

import java.util.List;

/**
 * The user's coupons (coupo), each with its price and when it is valid.
 */
public class CouponInfos {
    public String price;
    public String start_time;
    public String end_time;
    public List<CouponInfos> coupo;
}
