/*
 * Holds a result code, a message, a total and a list of money entries, each with a date, an amount
 * and a title, all stored and returned unchanged.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class RewardDetail {

    private int res_code;
    private String res_msg;
    /**
     * total is a String set on its own and never computed from moneyList, so entries of 10 and 20
     * can sit beside any total, including null.
     */
    private String total;
    private List<MoneyListEntity> moneyList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setMoneyList(List<MoneyListEntity> moneyList) {
        this.moneyList = moneyList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getTotal() {
        return total;
    }

    public List<MoneyListEntity> getMoneyList() {
        return moneyList;
    }

    public static class MoneyListEntity {

        private String date;
        /**
         * Amounts are text; summing them needs parsing and handling of null.
         */
        private String money;
        private String title;

        public void setDate(String date) {
            this.date = date;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }
    }
}
