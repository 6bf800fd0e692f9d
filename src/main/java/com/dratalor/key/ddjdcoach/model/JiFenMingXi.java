/*
 * Holds a response with a string total, a result code, a message and a list of entries, each made
 * of five strings. Values pass through setters and getters unchanged, and the list is shared by
 * reference.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiFenMingXi {
    /**
     * The top-level total is a String. Nothing here keeps it consistent with the entries, and
     * adding up entries against it needs parsing on the caller's side.
     */
    private String integralNum;
    private String res_code;
    private String res_msg;
    /**
     * Null until set. The entry order is exactly what the setter received, since nothing sorts by
     * operateTime.
     */
    private List<IntegralDetailListEntity> integral_detail_list;
    public void setIntegralNum(String integralNum) {
        this.integralNum = integralNum;
    }
    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }
    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }
    public void setIntegral_detail_list(List<IntegralDetailListEntity> integral_detail_list) {
        this.integral_detail_list = integral_detail_list;
    }
    public String getIntegralNum() {
        return integralNum;
    }
    public String getRes_code() {
        return res_code;
    }
    public String getRes_msg() {
        return res_msg;
    }
    public List<IntegralDetailListEntity> getIntegral_detail_list() {
        return integral_detail_list;
    }

    /**
     * All five properties are strings that may be null, interalNum and operateTime included, and
     * none is parsed or checked.
     */
    public static class IntegralDetailListEntity {
        private String id;
        /**
         * Spelled interalNum here and in DuiHuanJiLu, while the outer field is integralNum. The
         * accessors keep each spelling, so callers must use the matching one.
         */
        private String interalNum;
        private String operate;
        private String operateTime;
        private String userId;
        public void setId(String id) {
            this.id = id;
        }
        public void setInteralNum(String interalNum) {
            this.interalNum = interalNum;
        }
        public void setOperate(String operate) {
            this.operate = operate;
        }
        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getId() {
            return id;
        }
        public String getInteralNum() {
            return interalNum;
        }
        public String getOperate() {
            return operate;
        }
        public String getOperateTime() {
            return operateTime;
        }
        public String getUserId() {
            return userId;
        }
    }
}
