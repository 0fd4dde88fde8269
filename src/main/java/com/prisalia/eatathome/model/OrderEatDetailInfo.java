/*
 * Holds one order as parsed from the reply, with getters only. Of its 21 fields, 19 are text,
 * including amounts and counts such as percost, people_num, total and star_num, so any arithmetic
 * needs parsing first. is_pay is the only flag and pay_type the only number.
 */
package com.prisalia.eatathome.model;

/**
 * An order the eater has placed on a cook's offer. status, where_status and star_num are numeric
 * text; pay_type is 0 wallet, 1 Alipay, 2 WeChat, 3 UnionPay.
 */
public class OrderEatDetailInfo {

    private String id;
    private String status;
    private String hx_username;
    private String username;
    private String user_pic;
    private String user_id;
    private String cook_id;
    private String eat_time;
    /**
     * where_status is text here but an int in PubEatDetailInfo; compare it as a string.
     */
    private String where_status;
    private String cuisine_name;
    private String percost;
    private String people_num;
    private String total;
    private String location;
    private String mobile;
    private String order_number;
    private String pubtime;
    private String content;
    /**
     * star_num is text here but an int in PubEatDetailInfo.
     */
    private String star_num;
    private boolean is_pay;
    /**
     * An int that stays 0 when the reply leaves it out, and 0 is the wallet code, so a missing
     * value cannot be told from a wallet payment.
     */
    private int pay_type;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getHx_username() {
        return hx_username;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCook_id() {
        return cook_id;
    }

    public String getEat_time() {
        return eat_time;
    }

    public String getWhere_status() {
        return where_status;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }

    public String getPercost() {
        return percost;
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

    public String getOrder_number() {
        return order_number;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getContent() {
        return content;
    }

    public String getStar_num() {
        return star_num;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public int getPay_type() {
        return pay_type;
    }
}
