/*
 * Groups counts, integral values, money amounts and user lists into three parallel tiers named
 * one, two and three, alongside a result code and message. Each tier has its own count, integral,
 * money and list field. Nothing here ties a count to the size of its list or a money total to the
 * sum of its users' money, so those values can disagree if they are set that way. The three nested
 * user types declare the same six fields with the same types but are distinct classes, so a change
 * made to one tier's type is not picked up by the other two.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class SubPeople {
    private int res_code;
    private String res_msg;

    /**
     * Counts and integral values are int and money is double at this level; all of them start at 0
     * when not set.
     */
    private int oneCount;
    private int oneIntegral;
    private double oneMoney;
    private int threeCount;
    private int threeIntegral;
    private double threeMoney;
    private int twoCount;
    private int twoIntegral;
    private double twoMoney;
    /**
     * Each list is null until its setter runs; the getters return the same list object, not a
     * copy.
     */
    private List<OneListUserEntity> oneListUser;
    /**
     * threeListUser holds ThressListUserEntity items, while the other two tiers use
     * OneListUserEntity and TwoListUserEntity; the element types are not interchangeable, so a
     * list of one tier's type cannot be passed to another tier's setter.
     */
    private List<ThressListUserEntity> threeListUser;
    private List<TwoListUserEntity> twoListUser;

    public List<ThressListUserEntity> getThreeListUser() {
        return threeListUser;
    }

    public void setThreeListUser(List<ThressListUserEntity> threeListUser) {
        this.threeListUser = threeListUser;
    }

    public List<TwoListUserEntity> getTwoListUser() {
        return twoListUser;
    }

    public void setTwoListUser(List<TwoListUserEntity> twoListUser) {
        this.twoListUser = twoListUser;
    }

    public void setOneCount(int oneCount) {
        this.oneCount = oneCount;
    }

    public void setOneIntegral(int oneIntegral) {
        this.oneIntegral = oneIntegral;
    }

    public void setOneMoney(double oneMoney) {
        this.oneMoney = oneMoney;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setThreeCount(int threeCount) {
        this.threeCount = threeCount;
    }

    public void setThreeIntegral(int threeIntegral) {
        this.threeIntegral = threeIntegral;
    }

    public void setThreeMoney(double threeMoney) {
        this.threeMoney = threeMoney;
    }

    public void setTwoCount(int twoCount) {
        this.twoCount = twoCount;
    }

    public void setTwoIntegral(int twoIntegral) {
        this.twoIntegral = twoIntegral;
    }

    public void setTwoMoney(double twoMoney) {
        this.twoMoney = twoMoney;
    }

    public void setOneListUser(List<OneListUserEntity> oneListUser) {
        this.oneListUser = oneListUser;
    }

    public int getOneCount() {
        return oneCount;
    }

    public int getOneIntegral() {
        return oneIntegral;
    }

    public double getOneMoney() {
        return oneMoney;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public int getThreeCount() {
        return threeCount;
    }

    public int getThreeIntegral() {
        return threeIntegral;
    }

    public double getThreeMoney() {
        return threeMoney;
    }

    public int getTwoCount() {
        return twoCount;
    }

    public int getTwoIntegral() {
        return twoIntegral;
    }

    public double getTwoMoney() {
        return twoMoney;
    }

    public List<OneListUserEntity> getOneListUser() {
        return oneListUser;
    }

    /**
     * integral is a String here although the tier totals above use int, so totalling users'
     * integral values requires parsing each String; money is a double in both places.
     */
    public static class ThressListUserEntity {
        private String id;
        private String integral;
        private String mobile;
        /**
         * money starts at 0.0 when setMoney is never called on the entry.
         */
        private double money;
        private String name;
        private String wechatNumber;

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getIntegral() {
            return integral;
        }

        public String getMobile() {
            return mobile;
        }

        public double getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Same fields and types as ThressListUserEntity and OneListUserEntity; a field added here must
     * also be added to the other two for the tiers to stay alike.
     */
    public static class TwoListUserEntity {
        private String id;
        private String integral;
        private String mobile;
        private double money;
        private String name;
        /**
         * Null until setWechatNumber is called; no other member reads it.
         */
        private String wechatNumber;

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getIntegral() {
            return integral;
        }

        public String getMobile() {
            return mobile;
        }

        public double getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Element type of oneListUser; like the other two tier types, it only stores and returns
     * values, with strings defaulting to null.
     */
    public static class OneListUserEntity {
        private String id;
        private String integral;
        private String mobile;
        private double money;
        private String name;
        /**
         * wechatNumber, like mobile and name, is stored exactly as set, with no format check.
         */
        private String wechatNumber;

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getIntegral() {
            return integral;
        }

        public String getMobile() {
            return mobile;
        }

        public double getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }
    }
}
