/*
 * Teaching-log response built on BaseModel. res_code and res_msg come from the parent, and info
 * holds one session's values as strings.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * 查看教学日志: info 为一次教学及其日志
 */
public class JiaoXueReadRiZhi extends BaseModel {
    /**
     * Stays null when never set, so check it before reading its fields.
     */
    private InfoEntity info;

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity {
        private String name;
        private String lesson;
        private String driveType;
        private String date;
        private String timeBegin;
        private String timeEnd;
        private String projectName;
        private String lableName;
        /**
         * A String holding the log text; it has nothing to do with Android's Context class.
         */
        private String context;

        public String getName() {
            return name;
        }

        public String getLesson() {
            return lesson;
        }

        public String getDriveType() {
            return driveType;
        }

        public String getDate() {
            return date;
        }

        public String getTimeBegin() {
            return timeBegin;
        }

        public String getTimeEnd() {
            return timeEnd;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getLableName() {
            return lableName;
        }

        public String getContext() {
            return context;
        }
    }
}
