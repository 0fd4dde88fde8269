package com.prisalia.eatathome.model;

import java.io.Serializable;
import java.util.List;

/**
 * A set of dishes: the menu list read from the server, or the dishes picked or typed by the user
 * and handed between screens as an Intent extra.
 */
public class CookBookInfo implements Serializable {

    private List<CookBook> list;

    public List<CookBook> getList() {
        return list;
    }

    public void setList(List<CookBook> list) {
        this.list = list;
    }

    /**
     * A new, empty dish for the caller to fill and add to a list.
     */
    public CookBook getCookBook() {
        return new CookBook();
    }

    /**
     * One dish. first is its index letter; checked is local and marks a picked dish.
     */
    public static class CookBook implements Serializable {

        private String first;
        private String menu;
        private boolean checked;

        public String getFirst() {
            return first;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
