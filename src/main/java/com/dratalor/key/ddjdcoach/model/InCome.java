/*
 * Income response. totalIncome and yIncome are strings, and list holds detail entries whose title,
 * date and money are also strings. Sums or sorting by amount need parsing first.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 收益明细: 总体与昨日收益, 分页的明细
 */
public class InCome {
    private int res_code;
    private String res_msg;
    private String totalIncome;
    private String yIncome;
    private List<ListEntity> list;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    /**
     * The getter is named getYIncome for the field yIncome.
     */
    public String getYIncome() {
        return yIncome;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String title;
        private String date;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }
    }
}
