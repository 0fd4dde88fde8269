package com.prisalia.eatathome.model;

import java.util.List;

/**
 * One page of the orders a cook has taken, plus the paging position in pager.
 */
public class OrderCookInfo {

    private List<CookData> list;
    private Pager pager;

    public List<CookData> getList() {
        return list;
    }

    public Pager getPager() {
        return pager;
    }

    /**
     * Its own type, like the Pager of the other list models.
     */
    public class Pager {

        private int nowpage;
        private int total_page;

        public int getNowpage() {
            return nowpage;
        }

        public int getTotal_page() {
            return total_page;
        }
    }

    /**
     * status and where_status are numeric text.
     */
    public class CookData {

        private String id;
        private String eat_time;
        private String status;
        private String where_status;
        private String cuisine_name;
        private String people_num;
        private String total;
        private String location;

        public String getId() {
            return id;
        }

        public String getEat_time() {
            return eat_time;
        }

        public String getStatus() {
            return status;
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
    }
}
