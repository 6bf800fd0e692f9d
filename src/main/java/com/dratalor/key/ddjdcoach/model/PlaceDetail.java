/*
 * Parsed venue details: each FieldListEntity gives a venue's coordinates, address, name,
 * description and photo. It also lists the coaches working there as TeacherListEntity items, each
 * with a name and mobile. The outer object carries res_code and res_msg.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 场地详情与场地的教练
 */
public class PlaceDetail {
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
        /**
         * The coordinates are strings, so placing the venue on a map needs them parsed to numbers
         * first, and a missing value stays null.
         */
        private String longitude;
        private String latitude;
        private String address;
        private String name;
        private String description;
        private String photo;
        /**
         * Nested per venue and null when absent, so a venue without a coach list needs a null
         * check before iteration.
         */
        private List<TeacherListEntity> teacher_list;

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPhoto() {
            return photo;
        }

        public List<TeacherListEntity> getTeacher_list() {
            return teacher_list;
        }

        public static class TeacherListEntity {
            private String name;
            private String mobile;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
