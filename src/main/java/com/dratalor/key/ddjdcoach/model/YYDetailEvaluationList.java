/*
 * Holds a result code, a result message and a list of note entries, where each entry carries six
 * String fields with a getter and a setter. Setters store values as given and getters return them,
 * so the list and every string read null, and res_code reads 0, until set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class YYDetailEvaluationList {
    private int res_code;
    private String res_msg;
    /**
     * getNoteList returns this list itself, so changes made through it are visible in this object.
     */
    private List<NoteListEntity> noteList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setNoteList(List<NoteListEntity> noteList) {
        this.noteList = noteList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<NoteListEntity> getNoteList() {
        return noteList;
    }

    public static class NoteListEntity {
        private String context;
        /**
         * date is a String, so ordering notes by date depends on the caller parsing it.
         */
        private String date;
        private String id;
        private String lableName;
        private String projectName;
        /**
         * Despite its name, timeNameList is a single String; any splitting into separate items
         * happens outside this class.
         */
        private String timeNameList;

        public void setContext(String context) {
            this.context = context;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLableName(String lableName) {
            this.lableName = lableName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public void setTimeNameList(String timeNameList) {
            this.timeNameList = timeNameList;
        }

        public String getContext() {
            return context;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getLableName() {
            return lableName;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getTimeNameList() {
            return timeNameList;
        }
    }
}
