/*
 * Holds a response with a result code, a message and a list of entries whose twelve properties are
 * all strings. Setters store the references they receive and getters return those same references.
 * Nothing here parses, checks or copies what it receives.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class DuiHuanJiLu {
    /**
     * A String in this class, unlike the int codes in Coach and EstimateData. Compare it with
     * equals rather than ==, and expect null rather than 0 before it is set.
     */
    private String res_code;
    private String res_msg;
    /**
     * Kept by reference and null until set. Later changes to the caller's list are seen through
     * getExchange_list().
     */
    private List<ExchangeListEntity> exchange_list;
    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }
    public void setExchange_list(List<ExchangeListEntity> exchange_list) {
        this.exchange_list = exchange_list;
    }
    public String getRes_code() {
        return res_code;
    }
    public String getRes_msg() {
        return res_msg;
    }
    public List<ExchangeListEntity> getExchange_list() {
        return exchange_list;
    }

    /**
     * Amounts, counts and times such as money, interalNum and exchangeTime are raw strings. Any
     * numeric or date use must parse them and handle null or malformed text.
     */
    public static class ExchangeListEntity {
        private String exchangeNum;
        private String exchangeTime;
        private String goodsId;
        private String goodsTitle;
        private String headImgUrl;
        private String id;
        private String interalNum;
        private String logisticsName;
        private String logisticsNum;
        private String money;
        private String orderNum;
        /**
         * Kept as free text with no fixed set of values checked here, so whatever the setter
         * receives is returned as is.
         */
        private String status;
        public void setExchangeNum(String exchangeNum) {
            this.exchangeNum = exchangeNum;
        }
        public void setExchangeTime(String exchangeTime) {
            this.exchangeTime = exchangeTime;
        }
        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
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
        public void setInteralNum(String interalNum) {
            this.interalNum = interalNum;
        }
        public void setLogisticsName(String logisticsName) {
            this.logisticsName = logisticsName;
        }
        public void setLogisticsNum(String logisticsNum) {
            this.logisticsNum = logisticsNum;
        }
        public void setMoney(String money) {
            this.money = money;
        }
        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public String getExchangeNum() {
            return exchangeNum;
        }
        public String getExchangeTime() {
            return exchangeTime;
        }
        public String getGoodsId() {
            return goodsId;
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
        public String getInteralNum() {
            return interalNum;
        }
        public String getLogisticsName() {
            return logisticsName;
        }
        public String getLogisticsNum() {
            return logisticsNum;
        }
        public String getMoney() {
            return money;
        }
        public String getOrderNum() {
            return orderNum;
        }
        public String getStatus() {
            return status;
        }
    }
}
