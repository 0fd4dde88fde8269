/*
 * Holds one order as parsed from the reply. It has getters only, so nothing here changes after
 * parsing. Every field except is_comment is text, including counts and amounts such as people_num
 * and total.
 */
package com.prisalia.eatathome.model;

/**
 * An order the cook has taken on an eater's request. status and where_status are numeric text.
 */
public class OrderCookDetailInfo {

    private String eat_id;
    private String hx_username;
    private String username;
    private String user_pic;
    private String user_id;
    private String eat_time;
    /**
     * where_status is text here but an int in CookListInfo and PubEatDetailInfo, so compare it as
     * a string, e.g. "1".equals(getWhere_status()).
     */
    private String where_status;
    private String cuisine_name;
    private String people_num;
    private String total;
    private String location;
    private String mobile;
    private String area;
    private String pubtime;
    private String my_location;
    private String status;
    /**
     * Stays false unless the parsed reply sets it.
     */
    private boolean is_comment;

    public String getEat_id() {
        return eat_id;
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

    public String getEat_time() {
        return eat_time;
    }

    public String getWhere_status() {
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

    public String getPubtime() {
        return pubtime;
    }

    public String getMy_location() {
        return my_location;
    }

    public String getStatus() {
        return status;
    }

    public boolean isIs_comment() {
        return is_comment;
    }
}
