package com.prisalia.eatathome.model;

/**
 * One element of LookListInfo.praise_pics. No screen reads its fields, so it keeps none and Gson
 * skips whatever the server sends in each element.
 */
public class Praiser {
}
