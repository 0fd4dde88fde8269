package com.prisalia.eatathome.model;

/**
 * One cuisine of the filter list. id is numeric text.
 */
public class CuisineInfo {

    private String id;
    private String cuisine_name;

    public String getId() {
        return id;
    }

    public String getCuisine_name() {
        return cuisine_name;
    }
}
