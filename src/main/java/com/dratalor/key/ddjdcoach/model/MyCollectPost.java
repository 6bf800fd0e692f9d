/*
 * Holds a result code, a message and a list of ClientGetCollectSocietyPostListEntity entries, and
 * lets the whole structure travel between Android components as a Parcel. writeToParcel writes the
 * code, the message and the list in that order, and the Parcel constructor reads them back in the
 * same order. Each list element is itself Parcelable and is rebuilt through its own CREATOR, which
 * readList finds with the class loader passed to it. The setters and getters only store and return
 * values; they do no validation and share no state.
 */
package com.dratalor.key.ddjdcoach.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyCollectPost implements Parcelable {

    /**
     * A primitive int, so it is 0 until set. It is the first value written to and read from the
     * parcel.
     */
    private int res_code;
    /**
     * May be null: writeString and readString carry a null through a round trip unchanged.
     */
    private String res_msg;
    /**
     * The setter and getter store and return this reference as-is, so a caller that changes the
     * returned list changes this object's contents.
     */
    private List<ClientGetCollectSocietyPostListEntity> client_get_collect_society_post_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setClient_get_collect_society_post_list(List<ClientGetCollectSocietyPostListEntity> client_get_collect_society_post_list) {
        this.client_get_collect_society_post_list = client_get_collect_society_post_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ClientGetCollectSocietyPostListEntity> getClient_get_collect_society_post_list() {
        return client_get_collect_society_post_list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_code);
        dest.writeString(this.res_msg);
        // writeList writes the size and then passes each element to writeValue, which for a
        // Parcelable records the class name and calls the element's writeToParcel. A null list is
        // written as size -1.
        dest.writeList(this.client_get_collect_society_post_list);
    }

    /**
     * Leaves every field at its default (0 or null), for code that fills the object through
     * setters.
     */
    public MyCollectPost() {
    }

    /**
     * Reads positionally, so it must only see a parcel produced by writeToParcel above. The
     * framework reaches it through CREATOR.
     */
    protected MyCollectPost(Parcel in) {
        this.res_code = in.readInt();
        this.res_msg = in.readString();
        // readList appends into an existing list instead of returning one, so a fresh ArrayList is
        // needed first. A list that was null when written reads back as this empty list, so after
        // a round trip the getter returns an empty list rather than null.
        this.client_get_collect_society_post_list = new ArrayList<ClientGetCollectSocietyPostListEntity>();
        // The loader resolves the class name stored for each element so its CREATOR can be found;
        // the nested entity class's own loader is passed so that type can be located.
        in.readList(this.client_get_collect_society_post_list, ClientGetCollectSocietyPostListEntity.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires a public static field with exactly this name. Parcel reads
     * look it up reflectively to build instances, so renaming or removing it breaks unparceling.
     */
    public static final Parcelable.Creator<MyCollectPost> CREATOR = new Parcelable.Creator<MyCollectPost>() {
        @Override
        public MyCollectPost createFromParcel(Parcel source) {
            return new MyCollectPost(source);
        }

        @Override
        public MyCollectPost[] newArray(int size) {
            // Only allocates an array of nulls of the requested size for the framework to fill.
            return new MyCollectPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One list element: 22 String fields plus the int rownum, with its own Parcelable
     * implementation so it can be carried inside the outer list.
     */
    public static class ClientGetCollectSocietyPostListEntity implements Parcelable {

        private String date;
        private String cancelMark;
        private String cata;
        private String collect_total;
        private String comment_total;
        private String content;
        private String dianzan_total;
        private String fieldName;
        private String html_url;
        private String id;
        private String imgurl;
        private String iscream;
        private String remark;
        /**
         * The only non-String field, so it is written with writeInt and read with readInt at the
         * same position. Moving it on one side only makes every later string read from the wrong
         * offset.
         */
        private int rownum;
        private String stars;
        private String subject;
        private String subjectName;
        private String title;
        private String userId;
        private String user_img;
        private String user_name;
        /**
         * collect_Mark and dianzan_Mark are written and read last, after user_name. Appending new
         * fields at the end of both writeToParcel and the Parcel constructor keeps the earlier
         * layout unchanged.
         */
        private String collect_Mark;
        private String dianzan_Mark;

        public String getCollect_Mark() {
            return collect_Mark;
        }

        public void setCollect_Mark(String collect_Mark) {
            this.collect_Mark = collect_Mark;
        }

        public String getDianzan_Mark() {
            return dianzan_Mark;
        }

        public void setDianzan_Mark(String dianzan_Mark) {
            this.dianzan_Mark = dianzan_Mark;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setCata(String cata) {
            this.cata = cata;
        }

        public void setCollect_total(String collect_total) {
            this.collect_total = collect_total;
        }

        public void setComment_total(String comment_total) {
            this.comment_total = comment_total;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDianzan_total(String dianzan_total) {
            this.dianzan_total = dianzan_total;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setHtml_url(String html_url) {
            this.html_url = html_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setIscream(String iscream) {
            this.iscream = iscream;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getDate() {
            return date;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getCata() {
            return cata;
        }

        public String getCollect_total() {
            return collect_total;
        }

        public String getComment_total() {
            return comment_total;
        }

        public String getContent() {
            return content;
        }

        public String getDianzan_total() {
            return dianzan_total;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getHtml_url() {
            return html_url;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getIscream() {
            return iscream;
        }

        public String getRemark() {
            return remark;
        }

        public int getRownum() {
            return rownum;
        }

        public String getStars() {
            return stars;
        }

        public String getSubject() {
            return subject;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getUser_name() {
            return user_name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeString(this.cancelMark);
            dest.writeString(this.cata);
            dest.writeString(this.collect_total);
            dest.writeString(this.comment_total);
            dest.writeString(this.content);
            dest.writeString(this.dianzan_total);
            dest.writeString(this.fieldName);
            dest.writeString(this.html_url);
            dest.writeString(this.id);
            dest.writeString(this.imgurl);
            dest.writeString(this.iscream);
            dest.writeString(this.remark);
            dest.writeInt(this.rownum);
            dest.writeString(this.stars);
            dest.writeString(this.subject);
            dest.writeString(this.subjectName);
            dest.writeString(this.title);
            dest.writeString(this.userId);
            dest.writeString(this.user_img);
            dest.writeString(this.user_name);
            dest.writeString(this.collect_Mark);
            dest.writeString(this.dianzan_Mark);
        }

        public ClientGetCollectSocietyPostListEntity() {
        }

        /**
         * Reads back in exactly the order writeToParcel wrote. Strings written as null come back
         * as null, and rownum comes back as the written int.
         */
        protected ClientGetCollectSocietyPostListEntity(Parcel in) {
            this.date = in.readString();
            this.cancelMark = in.readString();
            this.cata = in.readString();
            this.collect_total = in.readString();
            this.comment_total = in.readString();
            this.content = in.readString();
            this.dianzan_total = in.readString();
            this.fieldName = in.readString();
            this.html_url = in.readString();
            this.id = in.readString();
            this.imgurl = in.readString();
            this.iscream = in.readString();
            this.remark = in.readString();
            this.rownum = in.readInt();
            this.stars = in.readString();
            this.subject = in.readString();
            this.subjectName = in.readString();
            this.title = in.readString();
            this.userId = in.readString();
            this.user_img = in.readString();
            this.user_name = in.readString();
            this.collect_Mark = in.readString();
            this.dianzan_Mark = in.readString();
        }

        /**
         * The outer class's Parcel constructor relies on this creator, through readList, to
         * rebuild each element of its list.
         */
        public static final Parcelable.Creator<ClientGetCollectSocietyPostListEntity> CREATOR = new Parcelable.Creator<ClientGetCollectSocietyPostListEntity>() {
            @Override
            public ClientGetCollectSocietyPostListEntity createFromParcel(Parcel source) {
                return new ClientGetCollectSocietyPostListEntity(source);
            }

            @Override
            public ClientGetCollectSocietyPostListEntity[] newArray(int size) {
                return new ClientGetCollectSocietyPostListEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
