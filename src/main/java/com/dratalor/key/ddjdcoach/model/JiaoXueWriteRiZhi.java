/*
 * Groups a result code and message, one info record describing a single session, and two lists of
 * selectable options. Each option carries a boolean selection flag next to its data. The flags
 * start false on construction and change only through setIsChoosed, so selection state lives on
 * the list elements themselves. Any code that renders or submits the lists reads and writes those
 * same objects. Most values are strings; the three counters on project entries are ints that read
 * 0 when never set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiaoXueWriteRiZhi {

    private InfoEntity info;
    /**
     * This is a primitive int that defaults to 0, whereas JiaoXueTeachRecord uses a String code.
     * Check which type a response class uses before comparing codes.
     */
    private int res_code;
    private String res_msg;
    /**
     * Both lists are handed out by reference. Flipping the flag on an element taken from a getter
     * changes the element held here.
     */
    private List<ImpressionListEntity> impression_list;
    private List<ProjectListEntity> project_list;

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setImpression_list(List<ImpressionListEntity> impression_list) {
        this.impression_list = impression_list;
    }

    public void setProject_list(List<ProjectListEntity> project_list) {
        this.project_list = project_list;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ImpressionListEntity> getImpression_list() {
        return impression_list;
    }

    public List<ProjectListEntity> getProject_list() {
        return project_list;
    }

    /**
     * Every field is text, including the ids, the date and both times, so parse them before
     * comparing or ordering.
     */
    public static class InfoEntity {

        private String date;
        private String driveType;
        private String id;
        private String lesson;
        private String name;
        private String studentId;
        private String teacherId;
        private String timeBegin;
        private String timeEnd;

        public void setDate(String date) {
            this.date = date;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTimeBegin(String timeBegin) {
            this.timeBegin = timeBegin;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getDate() {
            return date;
        }

        public String getDriveType() {
            return driveType;
        }

        public String getId() {
            return id;
        }

        public String getLesson() {
            return lesson;
        }

        public String getName() {
            return name;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTimeBegin() {
            return timeBegin;
        }

        public String getTimeEnd() {
            return timeEnd;
        }
    }

    public static class ImpressionListEntity {

        private String comment;
        private String id;
        private String remark;
        private String type;
        private boolean isChoosed;//是否被选中

        /**
         * Bean introspection names this getter's property choosed, while setIsChoosed names a
         * property isChoosed. Tools that pair a getter and setter by property name therefore treat
         * them as two separate properties.
         */
        public boolean isChoosed() {
            return isChoosed;
        }

        public void setIsChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public String getType() {
            return type;
        }
    }

    public static class ProjectListEntity {

        private String id;
        /**
         * jsxs, ksxs and order are primitive ints, so an absent value reads 0 and cannot be told
         * from a real 0. Sorting ascending by getOrder() therefore puts unset entries ahead of any
         * positive order.
         */
        private int jsxs;
        private String jxmb;
        private String km;
        private int ksxs;
        private int order;
        private String xmmc;
        private boolean isChoosed;//是否被选中

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setIsChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJsxs(int jsxs) {
            this.jsxs = jsxs;
        }

        public void setJxmb(String jxmb) {
            this.jxmb = jxmb;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public void setKsxs(int ksxs) {
            this.ksxs = ksxs;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setXmmc(String xmmc) {
            this.xmmc = xmmc;
        }

        public String getId() {
            return id;
        }

        public int getJsxs() {
            return jsxs;
        }

        public String getJxmb() {
            return jxmb;
        }

        public String getKm() {
            return km;
        }

        public int getKsxs() {
            return ksxs;
        }

        public int getOrder() {
            return order;
        }

        public String getXmmc() {
            return xmmc;
        }
    }
}
