/*
 * Parsed list of venues a coach can choose, together with the response's res_code and res_msg.
 * Each FieldListEntity holds only an id, name and address, all as strings.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 教练可选的场地
 */
public class Place {
    /**
     * An int, so a response that lacks it reads as 0 rather than null.
     */
    private int res_code;
    private String res_msg;
    private List<FieldListEntity> field_list;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<FieldListEntity> getField_list() {
        return field_list;
    }

    public static class FieldListEntity {
        private String id;
        private String name;
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
