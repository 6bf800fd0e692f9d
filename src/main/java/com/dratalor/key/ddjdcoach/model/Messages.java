/*
 * Holds an icon resource id, a display name and an unread count kept as text.
 */
package com.dratalor.key.ddjdcoach.model;

public class Messages {
    /**
     * These fields are package-private, so classes in the same package can read or overwrite them
     * directly, bypassing the setters.
     */
    String name;
    int iconResoure;
    String unReadNum;

    public Messages() {

    }

    /**
     * The arguments run icon, name, unread, which differs from the field order. Swapping the two
     * String arguments still compiles.
     */
    public Messages(int iconResoure, String name, String unReadNum) {
        this.iconResoure = iconResoure;
        this.name = name;
        this.unReadNum = unReadNum;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getIconResoure() {
        return iconResoure;
    }

    public void setIconResoure(int iconResoure) {
        this.iconResoure = iconResoure;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
