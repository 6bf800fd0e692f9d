/*
 * Holds a result code, a message and a list of GetMySocietyPostListEntity entries, and can be
 * written to and restored from an Android Parcel. The outer writeToParcel and Parcel constructor
 * handle the code, the message and then the list, in the same order on both sides. Each element is
 * parceled by its own writeToParcel and rebuilt by its own CREATOR, which readList locates through
 * the supplied class loader. Getters and setters pass values and list references through
 * unchanged.
 */
package com.dratalor.key.ddjdcoach.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MySendPost implements Parcelable {

    /**
     * 0 until set, and parceled first with writeInt.
     */
    private int res_code;
    private String res_msg;
    /**
     * The getter returns the stored reference itself, not a copy.
     */
    private List<GetMySocietyPostListEntity> get_my_society_post_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setGet_my_society_post_list(List<GetMySocietyPostListEntity> get_my_society_post_list) {
        this.get_my_society_post_list = get_my_society_post_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<GetMySocietyPostListEntity> getGet_my_society_post_list() {
        return get_my_society_post_list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_code);
        dest.writeString(this.res_msg);
        // Each element is written through writeValue, which stores its class name before its
        // fields. A null list is written as size -1.
        dest.writeList(this.get_my_society_post_list);
    }

    /**
     * Creates an empty instance whose fields stay 0 or null until the setters run.
     */
    public MySendPost() {
    }

    /**
     * Called from CREATOR.createFromParcel with a parcel made by writeToParcel. Reading in any
     * other order misinterprets the data.
     */
    protected MySendPost(Parcel in) {
        this.res_code = in.readInt();
        this.res_msg = in.readString();
        // readList fills a list passed in rather than creating one, so this ArrayList must exist
        // first. A null list written out comes back as this empty list, not as null.
        this.get_my_society_post_list = new ArrayList<GetMySocietyPostListEntity>();
        // Used to resolve each stored class name to GetMySocietyPostListEntity and its CREATOR.
        // Without a loader that can see that class, unparceling the elements fails.
        in.readList(this.get_my_society_post_list, GetMySocietyPostListEntity.class.getClassLoader());
    }

    /**
     * Must be public, static and named CREATOR for the framework to find it when restoring a
     * MySendPost.
     */
    public static final Parcelable.Creator<MySendPost> CREATOR = new Parcelable.Creator<MySendPost>() {
        @Override
        public MySendPost createFromParcel(Parcel source) {
            return new MySendPost(source);
        }

        @Override
        public MySendPost[] newArray(int size) {
            return new MySendPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One entry of the outer list: 23 String fields and the int rownum. Its parcel layout differs
     * from ClientGetCollectSocietyPostListEntity: it includes sign, and the Mark fields sit among
     * the others instead of at the end. Each class's write and read order must therefore be
     * maintained on its own.
     */
    public static class GetMySocietyPostListEntity implements  Parcelable {

        private String cancelMark;
        private String cata;
        private String collect_Mark;
        private String collect_total;
        private String comment_total;
        private String content;
        private String date;
        private String dianzan_Mark;
        private String dianzan_total;
        private String fieldName;
        private String html_url;
        private String id;
        private String imgurl;
        private String iscream;
        private String remark;
        /**
         * The only int among the fields. Its writeInt and readInt must stay at the same position,
         * after remark and before sign, on both sides.
         */
        private int rownum;
        /**
         * sign has no counterpart in ClientGetCollectSocietyPostListEntity and is parceled right
         * after rownum.
         */
        private String sign;
        private String stars;
        private String subject;
        private String subjectName;
        private String title;
        private String userId;
        private String user_img;
        private String user_name;

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setCata(String cata) {
            this.cata = cata;
        }

        public void setCollect_Mark(String collect_Mark) {
            this.collect_Mark = collect_Mark;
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

        public void setDianzan_Mark(String dianzan_Mark) {
            this.dianzan_Mark = dianzan_Mark;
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

        public void setSign(String sign) {
            this.sign = sign;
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

        public String getCancelMark() {
            return cancelMark;
        }

        public String getCata() {
            return cata;
        }

        public String getCollect_Mark() {
            return collect_Mark;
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

        public String getDianzan_Mark() {
            return dianzan_Mark;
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

        public String getSign() {
            return sign;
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
            dest.writeString(this.cancelMark);
            dest.writeString(this.cata);
            dest.writeString(this.collect_Mark);
            dest.writeString(this.collect_total);
            dest.writeString(this.comment_total);
            dest.writeString(this.content);
            dest.writeString(this.date);
            dest.writeString(this.dianzan_Mark);
            dest.writeString(this.dianzan_total);
            dest.writeString(this.fieldName);
            dest.writeString(this.html_url);
            dest.writeString(this.id);
            dest.writeString(this.imgurl);
            dest.writeString(this.iscream);
            dest.writeString(this.remark);
            dest.writeInt(this.rownum);
            dest.writeString(this.sign);
            dest.writeString(this.stars);
            dest.writeString(this.subject);
            dest.writeString(this.subjectName);
            dest.writeString(this.title);
            dest.writeString(this.userId);
            dest.writeString(this.user_img);
            dest.writeString(this.user_name);
        }

        /**
         * Positional reads matching writeToParcel. Null strings are restored as null, and rownum
         * is read as an int at its written position.
         */
        protected GetMySocietyPostListEntity(Parcel in) {
            this.cancelMark = in.readString();
            this.cata = in.readString();
            this.collect_Mark = in.readString();
            this.collect_total = in.readString();
            this.comment_total = in.readString();
            this.content = in.readString();
            this.date = in.readString();
            this.dianzan_Mark = in.readString();
            this.dianzan_total = in.readString();
            this.fieldName = in.readString();
            this.html_url = in.readString();
            this.id = in.readString();
            this.imgurl = in.readString();
            this.iscream = in.readString();
            this.remark = in.readString();
            this.rownum = in.readInt();
            this.sign = in.readString();
            this.stars = in.readString();
            this.subject = in.readString();
            this.subjectName = in.readString();
            this.title = in.readString();
            this.userId = in.readString();
            this.user_img = in.readString();
            this.user_name = in.readString();
        }

        /**
         * Leaves every field 0 or null, for building entries through the setters.
         */
        public GetMySocietyPostListEntity() {
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator because this class implements
         * Parcelable, so this is the same required CREATOR field as in the other classes.
         */
        public static final Creator<GetMySocietyPostListEntity> CREATOR = new Creator<GetMySocietyPostListEntity>() {
            @Override
            public GetMySocietyPostListEntity createFromParcel(Parcel source) {
                return new GetMySocietyPostListEntity(source);
            }

            @Override
            public GetMySocietyPostListEntity[] newArray(int size) {
                return new GetMySocietyPostListEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
