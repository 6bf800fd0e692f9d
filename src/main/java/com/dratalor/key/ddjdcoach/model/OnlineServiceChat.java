/*
 * Holds a result code, a message and a list of entries, each wrapping one history string; values
 * go in only through the setters and come back unchanged through the getters, with the int code
 * reading 0 until it is set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

//聊天记录实体
public class OnlineServiceChat {

    private int res_code;
    private String res_msg;
    private List<ResListEntity> res_List;


    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setRes_List(List<ResListEntity> res_List) {
        this.res_List = res_List;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ResListEntity> getRes_List() {
        return res_List;
    }

    /**
     * Each entry carries a single string, which stays null until setHistory is called.
     */
    public static class ResListEntity {

        private String history;


        public void setHistory(String history) {
            this.history = history;
        }


        public String getHistory() {
            return history;
        }
    }
}
