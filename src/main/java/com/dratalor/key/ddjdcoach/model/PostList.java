/*
 * Holds a page of posts: a result code, a message and a list of post entries. Both the page and
 * each entry are Parcelable, so they can be written into an Android Parcel and rebuilt from it.
 * writeToParcel writes fields in a fixed order, the Parcel constructor reads them back in that
 * same order, and each class's CREATOR calls that constructor. The entries travel inside the page
 * through writeList and readList. The setters and getters only store and return values and play no
 * part in parcelling.
 */
package com.dratalor.key.ddjdcoach.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PostList implements Parcelable{

    private int res_code;
    private String res_msg;
    private List<GetSocietyPostListEntity> get_society_post_list;


    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setGet_society_post_list(List<GetSocietyPostListEntity> get_society_post_list) {
        this.get_society_post_list = get_society_post_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<GetSocietyPostListEntity> getGet_society_post_list() {
        return get_society_post_list;
    }
    /**
     * Writes the code, then the message, then the list; the reading constructor must follow the
     * same order exactly, since a Parcel holds no field names and a swapped pair would misread
     * every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_code);
        dest.writeString(this.res_msg);
        // writeList writes the element count and then each element as a tagged value, Parcelable
        // entries carrying their class name so readList can find their CREATOR; a null list is
        // written as a count of -1.
        dest.writeList(this.get_society_post_list);
    }

    /**
     * No-argument constructor for building a page through the setters; it leaves the list null.
     */
    public PostList() {
    }

    /**
     * CREATOR calls this to rebuild a page from a Parcel that writeToParcel filled.
     */
    protected PostList(Parcel in) {
        this.res_code = in.readInt();
        this.res_msg = in.readString();
        // readList appends into the list it is given rather than creating one, so a fresh
        // ArrayList is needed here; a null list written by writeList reads back as this empty
        // list, not as null.
        this.get_society_post_list = new ArrayList<GetSocietyPostListEntity>();
        // The entry class's loader lets readList resolve GetSocietyPostListEntity and its CREATOR
        // by name.
        in.readList(this.get_society_post_list, GetSocietyPostListEntity.class.getClassLoader());
    }

    /**
     * Returns 0 because neither class writes file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each entry holds a post's string fields plus two ints, rownum and stars, and is Parcelable
     * so it can travel inside the page's list.
     */
    public static class GetSocietyPostListEntity implements Parcelable{
        private String collect_Mark;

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

        private String dianzan_Mark;
        private String html_url;
        private String cancelMark;
        private String cata;
        /**
         * The collect_total, comment_total and dianzan_total values are strings, so counting or
         * comparing them needs parsing first and must allow for null.
         */
        private String collect_total;
        private String comment_total;
        private String content;
        private String date;
        private String dianzan_total;
        private String field;
        private String fieldId;
        private String fieldName;
        private String id;
        private String imgurl;
        private String iscream;
        private String remark;
        private int rownum;
        /**
         * stars and rownum are the only int fields; every other field is a String and null until
         * set.
         */
        private int stars;
        private String subject;
        private String subjectName;
        private String title;
        private String userId;
        private String user_img;
        private String user_name;

        public String getHtml_url() {
            return html_url;
        }

        public void setHtml_url(String html_url) {
            this.html_url = html_url;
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

        public void setDate(String date) {
            this.date = date;
        }

        public void setDianzan_total(String dianzan_total) {
            this.dianzan_total = dianzan_total;
        }

        public void setField(String field) {
            this.field = field;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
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

        public void setStars(int stars) {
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

        public String getDate() {
            return date;
        }

        public String getDianzan_total() {
            return dianzan_total;
        }

        public String getField() {
            return field;
        }

        public String getFieldId() {
            return fieldId;
        }

        public String getFieldName() {
            return fieldName;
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

        public int getStars() {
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
        /**
         * Writes 25 values: the 22 fields from cancelMark to user_name in declaration order, then
         * html_url, collect_Mark and dianzan_Mark. A new field must be added at the same position
         * here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cancelMark);
            dest.writeString(this.cata);
            dest.writeString(this.collect_total);
            dest.writeString(this.comment_total);
            dest.writeString(this.content);
            dest.writeString(this.date);
            dest.writeString(this.dianzan_total);
            dest.writeString(this.field);
            dest.writeString(this.fieldId);
            dest.writeString(this.fieldName);
            dest.writeString(this.id);
            dest.writeString(this.imgurl);
            dest.writeString(this.iscream);
            dest.writeString(this.remark);
            // The two ints sit between the strings; reading either with readString, or reading a
            // string in their place, would misalign every field after it.
            dest.writeInt(this.rownum);
            dest.writeInt(this.stars);
            dest.writeString(this.subject);
            dest.writeString(this.subjectName);
            dest.writeString(this.title);
            dest.writeString(this.userId);
            dest.writeString(this.user_img);
            dest.writeString(this.user_name);
            dest.writeString(this.html_url);
            dest.writeString(this.collect_Mark);
            dest.writeString(this.dianzan_Mark);
        }

        public GetSocietyPostListEntity() {
        }

        /**
         * Reads the values back in exactly the order writeToParcel wrote them; readString returns
         * null where a null was written, so unset fields stay null after a round trip.
         */
        protected GetSocietyPostListEntity(Parcel in) {
            this.cancelMark = in.readString();
            this.cata = in.readString();
            this.collect_total = in.readString();
            this.comment_total = in.readString();
            this.content = in.readString();
            this.date = in.readString();
            this.dianzan_total = in.readString();
            this.field = in.readString();
            this.fieldId = in.readString();
            this.fieldName = in.readString();
            this.id = in.readString();
            this.imgurl = in.readString();
            this.iscream = in.readString();
            this.remark = in.readString();
            this.rownum = in.readInt();
            this.stars = in.readInt();
            this.subject = in.readString();
            this.subjectName = in.readString();
            this.title = in.readString();
            this.userId = in.readString();
            this.user_img = in.readString();
            this.user_name = in.readString();
            this.html_url = in.readString();
            this.collect_Mark = in.readString();
            this.dianzan_Mark = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR when unparcelling, and
         * readList in the page's constructor relies on it for every entry.
         */
        public static final Parcelable.Creator<GetSocietyPostListEntity> CREATOR = new Parcelable.Creator<GetSocietyPostListEntity>() {
            @Override
            public GetSocietyPostListEntity createFromParcel(Parcel source) {
                return new GetSocietyPostListEntity(source);
            }

            @Override
            public GetSocietyPostListEntity[] newArray(int size) {
                return new GetSocietyPostListEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
    /**
     * CREATOR for the page; createFromParcel hands the Parcel to the protected constructor, so
     * that constructor needs no public access.
     */
    public static final Parcelable.Creator<PostList> CREATOR = new Parcelable.Creator<PostList>() {
        @Override
        public PostList createFromParcel(Parcel source) {
            return new PostList(source);
        }

        @Override
        public PostList[] newArray(int size) {
            return new PostList[size];
        }
    };
}
