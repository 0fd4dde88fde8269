package com.prisalia.eatathome.model;

import java.util.List;

/**
 * One page of point records plus the paging position in pager.
 */
public class IntegralListInfo {

    private List<IntegralInfo> list;
    private Pager pager;

    public List<IntegralInfo> getList() {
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
     * status picks the record's label; credit_type "1" is a gain, anything else a spending.
     */
    public class IntegralInfo {

        private int status;
        private String credit_type;
        private String credit;
        private String pubtime;

        public int getStatus() {
            return status;
        }

        public String getCredit_type() {
            return credit_type;
        }

        public String getCredit() {
            return credit;
        }

        public String getPubtime() {
            return pubtime;
        }
    }
}
