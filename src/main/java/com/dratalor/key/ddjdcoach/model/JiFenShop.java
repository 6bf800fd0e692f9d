/*
 * Holds a response combining user details, an address, an int result code and message, a list of
 * goods entries and a list of image strings. Both this class and its goods entries implement
 * Serializable. The whole object can therefore be serialized, provided the lists assigned to it
 * are themselves serializable implementations. Setters and getters pass values through unchanged
 * and share the lists by reference.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes it, and instances serialized before such a change then fail
 * to deserialize.
 */
public class JiFenShop implements Serializable {

    private String addressDetail;
    private String addressId;
    private String addressName;
    /**
     * address_code and res_code are ints defaulting to 0, while the address strings beside them
     * default to null.
     */
    private int address_code;
    /**
     * This top-level integral is a String, whereas each goods entry's integral is an int.
     * Comparing them means parsing this one first: for "120" against an entry of 100,
     * Integer.parseInt gives 120 and subtracting leaves 20. A null value must be handled before
     * parsing.
     */
    private String integral;
    private String photo;
    private int res_code;
    private String res_msg;
    private String telphoneNum;
    private String userLevel;
    private String userName;
    private List<GoodsListEntity> goods_list;
    /**
     * Null until set. The entries are plain strings with no format check.
     */
    private List<String> image_list;

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setAddress_code(int address_code) {
        this.address_code = address_code;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTelphoneNum(String telphoneNum) {
        this.telphoneNum = telphoneNum;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGoods_list(List<GoodsListEntity> goods_list) {
        this.goods_list = goods_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public int getAddress_code() {
        return address_code;
    }

    public String getIntegral() {
        return integral;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getTelphoneNum() {
        return telphoneNum;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public List<GoodsListEntity> getGoods_list() {
        return goods_list;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    /**
     * Must stay Serializable for the outer object to serialize, because it is reachable through
     * goods_list. Adding a field of a non-serializable type here would make writing the outer
     * object fail with NotSerializableException.
     */
    public static class GoodsListEntity implements Serializable {
        private String goodsTitle;
        private String headImgUrl;
        private String id;
        private String imageUrls;
        /**
         * The numeric properties are ints defaulting to 0, so an entry whose store was never set
         * reads the same as one explicitly given 0. Nothing here checks store against totalNum or
         * maxNum.
         */
        private int integral;
        private int rownum;
        private int store;
        private int totalNum;
        private int maxNum;
        private int validDay;
        /**
         * A String that may be null. This class does not tie it to validDay or any other field.
         */
        private String couponStrategyId;

        public String getCouponStrategyId() {
            return couponStrategyId;
        }

        public void setCouponStrategyId(String couponStrategyId) {
            this.couponStrategyId = couponStrategyId;
        }

        public int getValidDay() {
            return validDay;
        }

        public void setValidDay(int validDay) {
            this.validDay = validDay;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrls(String imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setStore(int store) {
            this.store = store;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getId() {
            return id;
        }

        public String getImageUrls() {
            return imageUrls;
        }

        public int getIntegral() {
            return integral;
        }

        public int getRownum() {
            return rownum;
        }

        public int getStore() {
            return store;
        }

        public int getTotalNum() {
            return totalNum;
        }
    }
}
