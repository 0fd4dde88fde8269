/*
 * Holds one page of published meals: a list of CookData entries and a Pager with the current page
 * and the page count. Each CookData carries the meal's text fields, coordinates as strings, an
 * is_quick flag and a nested Content object with order figures. Pager, CookData and Content are
 * all inner classes, so each needs an enclosing PubCookInfo to be created.
 */
package com.prisalia.eatathome.model;

import java.io.Serializable;
import java.util.List;

public class PubCookInfo {

    private List<CookData> list;
    /**
     * This Pager is a separate class from the Pager types in OrderEatInfo and WallertListInfo even
     * though all three have the same two fields, so a value of one cannot be assigned to another.
     */
    private Pager pager;

    public List<CookData> getList() {
        return list;
    }

    public void setList(List<CookData> list) {
        this.list = list;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public class Pager {
        private int nowpage;
        private int total_page;

        public int getNowpage() {
            return nowpage;
        }

        public void setNowpage(int nowpage) {
            this.nowpage = nowpage;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }
    }

    public class CookData implements Serializable {

        private String id;
        private String cuisine_name;
        private String percost;
        private String eat_time;
        private String location;
        private String where_status;
        /**
         * Coordinates x and y are text; parsing them into numbers is left to callers, which must
         * handle null or malformed values.
         */
        private String x;
        private String y;
        private String order_endtime;
        /**
         * show_content is a nested object rather than text; it stays null until set, so a caller
         * reading its fields has to check it first.
         */
        private Content show_content;
        /**
         * is_quick is a boolean and reads false when unset, while where_status beside it is kept
         * as a String.
         */
        private boolean is_quick;

        public String getCuisine_name() {
            return cuisine_name;
        }

        public void setCuisine_name(String cuisine_name) {
            this.cuisine_name = cuisine_name;
        }

        public String getEat_time() {
            return eat_time;
        }

        public void setEat_time(String eat_time) {
            this.eat_time = eat_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_endtime() {
            return order_endtime;
        }

        public void setOrder_endtime(String order_endtime) {
            this.order_endtime = order_endtime;
        }

        public String getPercost() {
            return percost;
        }

        public void setPercost(String percost) {
            this.percost = percost;
        }

        public Content getShow_content() {
            return show_content;
        }

        public void setShow_content(Content show_content) {
            this.show_content = show_content;
        }

        public String getWhere_status() {
            return where_status;
        }

        public void setWhere_status(String where_status) {
            this.where_status = where_status;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public boolean isIs_quick() {
            return is_quick;
        }

        public void setIs_quick(boolean is_quick) {
            this.is_quick = is_quick;
        }
    }

    /**
     * Every Content value, including counts such as order_num and surepay_num, the remaining time
     * and the is_end marker, is a String; nothing converts or compares them here, so a caller must
     * parse each one and handle null.
     */
    public class Content implements Serializable {
        private String order_num;
        private String remain_time;
        private String is_end;
        private String surepay_num;

        public String getSurepay_num() {
            return surepay_num;
        }

        public void setSurepay_num(String surepay_num) {
            this.surepay_num = surepay_num;
        }

        public String getIs_end() {
            return is_end;
        }

        public void setIs_end(String is_end) {
            this.is_end = is_end;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(String remain_time) {
            this.remain_time = remain_time;
        }
    }



}
