/*
 * Holds one page of money entries: a list of InOutInfo records, each with an int in_out code, an
 * amount and its source as text, and a time string, plus a Pager with the current page and the
 * page count. Both nested classes are inner classes, so creating one needs an enclosing
 * WallertListInfo instance.
 */
package com.prisalia.eatathome.model;

import java.util.List;

public class WallertListInfo {
    private List<InOutInfo> list;
    private Pager pager;

    public List<InOutInfo> getList() {
        return list;
    }

    public void setList(List<InOutInfo> list) {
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

    public class InOutInfo {
        /**
         * in_out is an int that defaults to 0 when unset, while money beside it stays a String, so
         * any sign handling or arithmetic is left to callers.
         */
        private int in_out;
        private String money;
        private String money_source;
        private String pubtime;

        public int getIn_out() {
            return in_out;
        }

        public void setIn_out(int in_out) {
            this.in_out = in_out;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoney_source() {
            return money_source;
        }

        public void setMoney_source(String money_source) {
            this.money_source = money_source;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }
    }
}
