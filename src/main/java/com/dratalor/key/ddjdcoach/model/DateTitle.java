/*
 * Pairs a date string with a selection flag. The date is fixed at construction; choosed starts
 * false and can be toggled.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * 日期条目, date 为 yyyy-MM-dd
 */
public class DateTitle {
    private String date;
    private boolean choosed;

    public DateTitle(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public boolean getChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
