/*
 * Holds a response with an int result code, a message and a list of entries, each having seven
 * string and two int properties. Setters store and getters return values unchanged, and the list
 * is shared by reference.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class EstimateMessage {
    private int res_code;
    private String res_msg;
    /**
     * Null until set and returned by reference. Callers must check for null before iterating,
     * since an unset list throws NullPointerException where an empty one simply yields nothing.
     */
    private List<MapListEntity> mapList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setMapList(List<MapListEntity> mapList) {
        this.mapList = mapList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<MapListEntity> getMapList() {
        return mapList;
    }

    public static class MapListEntity {
        private String carType;
        private String id;
        private String number;
        private String photo;
        /**
         * An int, so it defaults to 0 when never set and cannot hold fractions. The same-named
         * field in EstimateData.ResultEntity is a String.
         */
        private int realPayMoney;
        private String stuEvaluateDate;
        /**
         * Held as text; no allowed values are enforced here.
         */
        private String stuEvaluateStatus;
        private String stuName;
        /**
         * Also an int defaulting to 0, so a caller cannot tell an unset value from a real zero.
         */
        private int timeTotal;

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRealPayMoney(int realPayMoney) {
            this.realPayMoney = realPayMoney;
        }

        public void setStuEvaluateDate(String stuEvaluateDate) {
            this.stuEvaluateDate = stuEvaluateDate;
        }

        public void setStuEvaluateStatus(String stuEvaluateStatus) {
            this.stuEvaluateStatus = stuEvaluateStatus;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setTimeTotal(int timeTotal) {
            this.timeTotal = timeTotal;
        }

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public int getRealPayMoney() {
            return realPayMoney;
        }

        public String getStuEvaluateDate() {
            return stuEvaluateDate;
        }

        public String getStuEvaluateStatus() {
            return stuEvaluateStatus;
        }

        public String getStuName() {
            return stuName;
        }

        public int getTimeTotal() {
            return timeTotal;
        }
    }
}
