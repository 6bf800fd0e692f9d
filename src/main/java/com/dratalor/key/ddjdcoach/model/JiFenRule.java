/*
 * Holds a response with a string result code, a message, a text declaration and a list of entries
 * of four strings each. Nothing is parsed, sorted or copied.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiFenRule {
    private String res_code;
    private String res_msg;
    private String rule_declare;
    /**
     * Entries keep the order the setter received; nothing here sorts, filters or removes
     * duplicates.
     */
    private List<RuleListEntity> rule_list;

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setRule_declare(String rule_declare) {
        this.rule_declare = rule_declare;
    }

    public void setRule_list(List<RuleListEntity> rule_list) {
        this.rule_list = rule_list;
    }

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getRule_declare() {
        return rule_declare;
    }

    public List<RuleListEntity> getRule_list() {
        return rule_list;
    }

    public static class RuleListEntity {
        private String enName;
        /**
         * Because the field itself is named getIntegral, its accessors come out as getGetIntegral
         * and setGetIntegral.
         */
        private String getIntegral;
        private String name;
        /**
         * Stored as free text with no structure imposed on it here.
         */
        private String rule;

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public void setGetIntegral(String getIntegral) {
            this.getIntegral = getIntegral;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getEnName() {
            return enName;
        }

        public String getGetIntegral() {
            return getIntegral;
        }

        public String getName() {
            return name;
        }

        public String getRule() {
            return rule;
        }
    }
}
