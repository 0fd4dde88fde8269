/*
 * Carries one entry of a listing: a user's identity and picture strings, a float rating and
 * distance, int head count, status and praise count, an array of Praiser objects and a praise
 * flag. Unlike GetEatInfo it does not implement Serializable, and its numeric fields are typed int
 * or float, so unset numbers read as 0 or 0.0 rather than null. toString joins every field into
 * one diagnostic line.
 */
package com.prisalia.eatathome.model;

import java.util.Arrays;

public class LookListInfo {

    private String id;
    private String username;
    private int user_id;
    private String user_pic;
    private String hx_username;
    private String cook_pic;
    /**
     * per_starnum and distance are floats, so they read as 0.0 when never set and a missing value
     * cannot be told apart from a real zero.
     */
    private float per_starnum;
    private float distance;
    private String eat_time;
    private String cuisine_name;
    private int people_total;
    private int where_status;
    private int praise_num;
    /**
     * The setter stores the caller's array reference as is, and the getter returns that same
     * array, so changes made to its elements through either side show up in this object.
     */
    private Praiser[] praise_pics;
    private boolean is_praise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    public String getCook_pic() {
        return cook_pic;
    }

    public void setCook_pic(String cook_pic) {
        this.cook_pic = cook_pic;
    }

    public float getPer_starnum() {
        return per_starnum;
    }

    public void setPer_starnum(float per_starnum) {
        this.per_starnum = per_starnum;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getEat_time() {
        return eat_time;
    }

    public void setEat_time(String eat_time) {
        this.eat_time = eat_time;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }

    public void setCuisine_name(String cuisine_name) {
        this.cuisine_name = cuisine_name;
    }

    public int getPeople_total() {
        return people_total;
    }

    public void setPeople_total(int people_total) {
        this.people_total = people_total;
    }

    public int getWhere_status() {
        return where_status;
    }

    public void setWhere_status(int where_status) {
        this.where_status = where_status;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public Praiser[] getPraise_pics() {
        return praise_pics;
    }

    public void setPraise_pics(Praiser[] praise_pics) {
        this.praise_pics = praise_pics;
    }

    public boolean is_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    @Override
    public String toString() {
        // Every String except id is wrapped in single quotes, so a null one prints as 'null';
        // praise_pics goes through Arrays.toString, which gives null for a null array and
        // otherwise joins each element's own toString inside brackets, e.g. two elements become
        // [a, b].
        return "LookListInfo{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", user_id=" + user_id +
                ", user_pic='" + user_pic + '\'' +
                ", hx_username='" + hx_username + '\'' +
                ", cook_pic='" + cook_pic + '\'' +
                ", per_starnum=" + per_starnum +
                ", distance=" + distance +
                ", eat_time='" + eat_time + '\'' +
                ", cuisine_name='" + cuisine_name + '\'' +
                ", people_total=" + people_total +
                ", where_status=" + where_status +
                ", praise_num=" + praise_num +
                ", praise_pics=" + Arrays.toString(praise_pics) +
                ", is_praise=" + is_praise +
                '}';
    }
}
