/*
 * Holds one list row as parsed. Only praise_num and is_praise have setters, so a like toggled on
 * screen can be applied to the row without reloading the list.
 */
package com.prisalia.eatathome.model;

/**
 * One row of the cook-for-him list. where_status is 1 or 2; distance is in km.
 */
public class CookListInfo {

    private String id;
    private String username;
    private String user_pic;
    private String cuisine_name;
    /**
     * people_num and total stay text; parse them before any arithmetic.
     */
    private String people_num;
    private String total;
    private String eat_time;
    private float distance;
    /**
     * where_status is an int here, unlike the text form in the order models, so compare it as a
     * number.
     */
    private int where_status;
    private int praise_num;
    private boolean is_praise;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_pic() {
        return user_pic;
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

    public String getEat_time() {
        return eat_time;
    }

    public float getDistance() {
        return distance;
    }

    public int getWhere_status() {
        return where_status;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public boolean is_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }
}
