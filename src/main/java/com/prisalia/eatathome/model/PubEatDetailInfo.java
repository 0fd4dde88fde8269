/*
 * Holds one published request as parsed from the reply, with getters only. where_status, star_num
 * and pay_type are ints, and is_order and is_pay are flags. The other 18 fields are text,
 * including amounts and counts such as people_num and total.
 */
package com.prisalia.eatathome.model;

/**
 * A request the eater has published, with the cook's order when is_order is true. status is
 * numeric text; pay_type is 0 wallet, 1 Alipay, 2 WeChat, 3 UnionPay; star_num is whole stars.
 */
public class PubEatDetailInfo {

    private String id;
    private String order_id;
    private String status;
    private String hx_username;
    private String cooker_id;
    private String username;
    private String user_pic;
    private String eat_time;
    /**
     * An int here but text in OrderCookDetailInfo and OrderEatDetailInfo, so where_status values
     * from these models cannot be compared with a single equals call.
     */
    private int where_status;
    private String cuisine_name;
    private String people_num;
    private String total;
    private String location;
    private String mobile;
    private String area;
    private String order_number;
    private String pubtime;
    private String c_location;
    private String content;
    /**
     * Stays 0 when absent, so an unrated request and a zero-star rating look the same.
     */
    private int star_num;
    private boolean is_order;
    private boolean is_pay;
    /**
     * 0 is both the default and the wallet code, so a missing pay_type reads as wallet.
     */
    private int pay_type;

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    public String getHx_username() {
        return hx_username;
    }

    public String getCooker_id() {
        return cooker_id;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getEat_time() {
        return eat_time;
    }

    public int getWhere_status() {
        return where_status;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }

    public String getPeople_num() {
        return people_num;
    }

    public String getTotal() {
        return total;
    }

    public String getLocation() {
        return location;
    }

    public String getMobile() {
        return mobile;
    }

    public String getArea() {
        return area;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getC_location() {
        return c_location;
    }

    public String getContent() {
        return content;
    }

    public int getStar_num() {
        return star_num;
    }

    public boolean isIs_order() {
        return is_order;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public int getPay_type() {
        return pay_type;
    }
}
