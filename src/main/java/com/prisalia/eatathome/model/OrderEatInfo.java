/*
 * Wraps one page of order records: a list of OrderEat entries plus a Pager with the current page
 * number and the page count. Both nested classes are inner (non-static) classes, so creating one
 * with new needs an enclosing OrderEatInfo instance, e.g. info.new Pager(). Every OrderEat field
 * is a String, including coordinates, times and status values, so nothing is parsed here.
 */
package com.prisalia.eatathome.model;

import java.io.Serializable;
import java.util.List;

public class OrderEatInfo implements Serializable {

    /**
     * list stays null until setList is called; the setter keeps the caller's list object, so later
     * changes to that list are seen through getList.
     */
    private List<OrderEat> list;
    private Pager pager;

    public List<OrderEat> getList() {
        return list;
    }

    public void setList(List<OrderEat> list) {
        this.list = list;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public class Pager {
        /**
         * Both counters are ints that default to 0, so a Pager whose setters never ran reads as
         * page 0 of 0.
         */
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


    /**
     * OrderEat implements Serializable, and as an inner class each instance also holds a reference
     * to its enclosing OrderEatInfo, which Java serialization writes along with it.
     */
    public class OrderEat implements Serializable {

        private String id;
        private String cuisine_name;
        private String percost;
        private String eat_time;
        private String location;
        private String where_status;
        /**
         * x and y are kept as text; a caller that needs numbers must parse them and handle null.
         */
        private String x;
        private String y;
        private String order_endtime;
        private String order_status;
        private String status;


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

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOrder_endtime() {
            return order_endtime;
        }

        public void setOrder_endtime(String order_endtime) {
            this.order_endtime = order_endtime;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getPercost() {
            return percost;
        }

        public void setPercost(String percost) {
            this.percost = percost;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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
    }


}
