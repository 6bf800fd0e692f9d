/*
 * Holds a result code, a result message and a list of address records, each with location parts,
 * contact data, a creation time and two int markers. The outer type and the nested record both
 * implement Serializable, so a whole instance, list elements included, can go through Java
 * serialization if the list implementation is serializable too. No serialVersionUID is declared,
 * so the JVM computes one from the class shape. Any field change then stops earlier serialized
 * copies from loading.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

public class Locations implements Serializable{
    /**
     * This is a primitive int, so a response without a code leaves 0.
     */
    private int res_code;
    private String res_msg;
    private List<AddressListEntity> address_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setAddress_list(List<AddressListEntity> address_list) {
        this.address_list = address_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<AddressListEntity> getAddress_list() {
        return address_list;
    }

    /**
     * This type must stay Serializable, because serializing the outer object writes each element
     * of address_list. A non-serializable element raises NotSerializableException.
     */
    public static class AddressListEntity implements Serializable{

        private String addressDetail;
        private String cancleMark;
        private String city;
        private String county;
        /**
         * This is a primitive long, so a record without a time reads 0 rather than null.
         */
        private long creatTime;
        private String id;
        /**
         * isDefault and rownum are ints that read 0 when absent. Nothing here fixes which nonzero
         * value marks the default, so compare against whatever the caller defines.
         */
        private int isDefault;
        private String name;
        private String postcode;
        private String province;
        private int rownum;
        private String street;
        private String telphoneNum;
        private String userId;

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public void setCancleMark(String cancleMark) {
            this.cancleMark = cancleMark;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setTelphoneNum(String telphoneNum) {
            this.telphoneNum = telphoneNum;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public String getCancleMark() {
            return cancleMark;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public long getCreatTime() {
            return creatTime;
        }

        public String getId() {
            return id;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public String getName() {
            return name;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getProvince() {
            return province;
        }

        public int getRownum() {
            return rownum;
        }

        public String getStreet() {
            return street;
        }

        public String getTelphoneNum() {
            return telphoneNum;
        }

        public String getUserId() {
            return userId;
        }
    }
}
