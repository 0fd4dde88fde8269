/*
 * Describes one published meal in detail: top-level boolean flags, a cook_info object with the
 * meal's own fields, and a list of eaterInfo records. Both nested types are inner classes, so
 * their instances need an enclosing PubCookDetailInfo. All eaterInfo fields and most cook_info
 * fields are Strings, while the flags are booleans that read false when never set.
 */
package com.prisalia.eatathome.model;

import java.util.List;

public class PubCookDetailInfo {

    /**
     * is_button and is_quick on this outer object are distinct from the same-named fields inside
     * cook_info; the isIs_quick and isIs_button accessors shown below read and write the nested
     * copy.
     */
    private boolean is_comment;
    private boolean is_button;
    private boolean is_quick;
    /**
     * The field shares its name with its type cook_info; Java keeps type names and variable names
     * in separate namespaces, so the declaration compiles and getCook_info's return type refers to
     * the class.
     */
    private cook_info cook_info;
    /**
     * The list holds eaterInfo elements; it is null until setList runs, and the setter stores the
     * caller's list without copying it.
     */
    private List<eaterInfo> list;

    public boolean isIs_comment() {
        return is_comment;
    }

    public void setIs_comment(boolean is_comment) {
        this.is_comment = is_comment;
    }

    public List<eaterInfo> getList() {
        return list;
    }

    public void setList(List<eaterInfo> list) {
        this.list = list;
    }

    public cook_info getCook_info() {
        return cook_info;
    }

    public void setCook_info(cook_info cook_info) {
        this.cook_info = cook_info;
    }

    /**
     * Each eaterInfo keeps numeric-looking values such as people_num and total as Strings, so a
     * caller summing them must parse each one and decide how to treat null or non-numeric text.
     */
    public class eaterInfo {
        private String user_id;
        private String username;
        private String user_pic;
        private String mobile;
        private String area;
        private String pubtime;
        private String people_num;
        private String total;
        private String status;
        private String hx_username;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHx_username() {
            return hx_username;
        }

        public void setHx_username(String hx_username) {
            this.hx_username = hx_username;
        }
    }

    /**
     * cook_info repeats part of PubCookInfo.CookData (id, eat_time, cuisine_name, percost,
     * location, where_status, is_quick) but has no coordinates, order end time or show_content,
     * and adds is_button.
     */
    public class cook_info {
        private String id;
        private String eat_time;
        private String cuisine_name;
        private String percost;
        private String location;
        private String where_status;
        private boolean is_quick;
        private boolean is_button;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEat_time() {
            return eat_time;
        }

        public void setEat_time(String eat_time) {
            this.eat_time = eat_time;
        }

        public String getWhere_status() {
            return where_status;
        }

        public void setWhere_status(String where_status) {
            this.where_status = where_status;
        }

        public String getCuisine_name() {
            return cuisine_name;
        }

        public void setCuisine_name(String cuisine_name) {
            this.cuisine_name = cuisine_name;
        }

        public String getPercost() {
            return percost;
        }

        public void setPercost(String percost) {
            this.percost = percost;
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

        public boolean isIs_button() {
            return is_button;
        }

        public void setIs_button(boolean is_button) {
            this.is_button = is_button;
        }
    }
}
