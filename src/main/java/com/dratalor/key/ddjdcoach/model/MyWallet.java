/*
 * Holds a result code, a message, the String values flage and total, and a list of
 * ListWalletEntity records. Every member is a plain field with a getter and setter that do no
 * checking, so total and each money value stay as text and must be parsed before any arithmetic.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class MyWallet {

    private int res_code;
    private String res_msg;
    /**
     * Kept as a String under this exact name; null until set.
     */
    private String flage;
    /**
     * A String, not a number, so summing or comparing it requires parsing by the caller.
     */
    private String total;
    /**
     * Stored by reference and may be null.
     */
    private List<ListWalletEntity> listWallet;

    public String getFlage() {
        return flage;
    }

    public void setFlage(String flage) {
        this.flage = flage;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setListWallet(List<ListWalletEntity> listWallet) {
        this.listWallet = listWallet;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ListWalletEntity> getListWallet() {
        return listWallet;
    }

    /**
     * One record of listWallet, with five String fields and no conversion.
     */
    public static class ListWalletEntity {

        private String date;
        private String mobile;
        /**
         * Text rather than a numeric type, so no rounding or overflow happens here; parsing and
         * its failures are left to callers.
         */
        private String money;
        private String remark;
        private String type;

        public void setDate(String date) {
            this.date = date;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }

        public String getType() {
            return type;
        }
    }
}
