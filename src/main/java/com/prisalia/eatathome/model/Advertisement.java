package com.prisalia.eatathome.model;

/**
 * One banner of the home list: the image to show and the link it stands for.
 */
public class Advertisement {

    private String link;
    private String picPath;

    public String getLink() {
        return link;
    }

    public String getPicPath() {
        return picPath;
    }
}
