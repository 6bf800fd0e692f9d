/*
 * Holds a response with an int result code, a message, a single detail object and a list of id and
 * comment pairs. All values pass through setters and getters unchanged. The detail object and the
 * list are shared by reference rather than copied.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class EstimateData {
    /**
     * Defaults to 0 when never set, the same as an explicit 0.
     */
    private int res_code;
    private String res_msg;
    /**
     * A single nested object rather than a list. It is null until set, so callers must check it
     * before reading any of its properties.
     */
    private ResultEntity result;
    /**
     * The only collection here; it is null until set and returned by reference. An empty list and
     * a missing one behave differently: size() returns 0 on the first and throws
     * NullPointerException on the second.
     */
    private List<XwListEntity> xwList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setXwList(List<XwListEntity> xwList) {
        this.xwList = xwList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public List<XwListEntity> getXwList() {
        return xwList;
    }

    /**
     * Every property is a String, including realPayMoney and timeTotal. The entries of
     * EstimateMessage hold those two as ints, so code moving values between the two classes must
     * convert them.
     */
    public static class ResultEntity {
        private String carType;
        private String id;
        private String mobile;
        private String number;
        private String photo;
        private String realPayMoney;
        /**
         * Keeps an underscore unlike its neighbours, and its accessors repeat that spelling as
         * getSol_needArchive and setSol_needArchive.
         */
        private String sol_needArchive;
        private String stuEvaluateImpression;
        private String stuName;
        private String timeTotal;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSol_needArchive() {
            return sol_needArchive;
        }

        public void setSol_needArchive(String sol_needArchive) {
            this.sol_needArchive = sol_needArchive;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRealPayMoney(String realPayMoney) {
            this.realPayMoney = realPayMoney;
        }

        public void setStuEvaluateImpression(String stuEvaluateImpression) {
            this.stuEvaluateImpression = stuEvaluateImpression;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setTimeTotal(String timeTotal) {
            this.timeTotal = timeTotal;
        }

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRealPayMoney() {
            return realPayMoney;
        }

        public String getStuEvaluateImpression() {
            return stuEvaluateImpression;
        }

        public String getStuName() {
            return stuName;
        }

        public String getTimeTotal() {
            return timeTotal;
        }
    }

    /**
     * Two strings per entry. Nothing checks that id is unique within the list or that comment is
     * non-empty.
     */
    public static class XwListEntity {
        private String comment;
        private String id;

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }
    }
}
