/*
 * Carries the fields that a favor request sends (id, userId, and type set to TYPE_FAVOR or
 * TYPE_LIKE) and the isFavor and isLike flags of a lookup.
 */
package com.dorvobex.very.oremolla.api;

public class FavorLike {
    public int id;
    public String type;
    public long userId;

    public static String TYPE_FAVOR = "FAVOR";
    public static String TYPE_LIKE = "LIKE";

    // get favor like
    public String isFavor;
    public String isLike;

    public FavorLike() {
    }

    public FavorLike(int id, long userId, String type) {
        this.id = id;
        this.userId = userId;
        this.type = type;
    }
}
