/*
 * Holds one meal record as nine plain String fields, each with a getter and setter, and implements
 * Serializable so instances can be written with Java serialization. No field is validated or
 * converted here, so every value, including counts and totals, stays text exactly as set and is
 * null until its setter runs.
 */
package com.prisalia.eatathome.model;

import java.io.Serializable;

public class GetEatInfo implements Serializable {

    private String id;
    private String cuisine_name;
    private String menus;
    private String eat_time;
    /**
     * people_num and total are text, not numbers; a caller doing arithmetic with them must parse
     * each one and handle null or non-numeric values itself.
     */
    private String people_num;
    private String total;
    private String where_status;
    private String food_status;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }

    public void setCuisine_name(String cuisine_name) {
        this.cuisine_name = cuisine_name;
    }

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public String getEat_time() {
        return eat_time;
    }

    public void setEat_time(String eat_time) {
        this.eat_time = eat_time;
    }

    public String getPeople_num() {
        return people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getWhere_status() {
        return where_status;
    }

    public void setWhere_status(String where_status) {
        this.where_status = where_status;
    }

    public String getFood_status() {
        return food_status;
    }

    public void setFood_status(String food_status) {
        this.food_status = food_status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
