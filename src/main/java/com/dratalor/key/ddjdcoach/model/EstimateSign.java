/*
 * Pairs an impression word with a selection flag. Both can be changed, and the flag starts false.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * 评价印象: 一个评价词及是否选中
 */
public class EstimateSign {
    private String str;
    private boolean isChoosed;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
