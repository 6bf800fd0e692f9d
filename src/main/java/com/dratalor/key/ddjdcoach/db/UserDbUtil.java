/*
 * Stores and reads the logged-in coach's record as UserBean rows through one lazily created
 * instance, using the DbConfig database. Lookups go by the tid column. Both saveUser2Db overloads
 * call getUserBean with the incoming tid, then insert when no row matches and update when one
 * does. The ClientTeacherEntity overload first copies the server model field by field into a new
 * UserBean. Each query and write catches DbException, so reads come back as null and failed writes
 * stay silent to the caller.
 */
package com.dratalor.key.ddjdcoach.db;

import android.util.Log;

import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.User;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UserDbUtil {

    private static UserDbUtil userDbUtil;
    private DbManager db;

    private UserDbUtil(){
        db = x.getDb(DbConfig.getDaoConfig());
    }


    public static UserDbUtil getUserDbUtil() {

        // Made on first use; the instance and its DbManager are shared by every later caller.
        if (userDbUtil == null) {
            userDbUtil = new UserDbUtil();
        }
        return userDbUtil;
    }

    /**
     * 当前登录的教练, 表为空时为 null
     */
    public UserBean getCurrentUser(){
        UserBean user = null;
        try {
            // findFirst with no condition returns whichever row comes first, so with more than one
            // stored row this is just the first one the query yields.
            user = db.findFirst(UserBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * 通过tid条件从数据库中查询UserBean
     * @param tid
     * @return userBean
     */
    public UserBean getUserBean(String tid){
        UserBean userBean = null;
        try {
            // A DbException leaves userBean null, so a failed query and a missing row both end in
            // the null return below.
            userBean = db.selector(UserBean.class).where("tid","=",tid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (userBean==null){
            Log.i("TAG", "DbUtils  userBean: 未查询到数据库");
            return null;
        }

        return userBean;
    }


    /**
     * 把数据存入数据库,已存在则覆盖
     * @param clientTeacherEntity
     */
    public void saveUser2Db(User.ClientTeacherEntity clientTeacherEntity) {
        // This lookup decides below between save and update; a tid with no stored row is inserted.
        UserBean userBean = getUserBean(clientTeacherEntity.getTid());


        String tid = clientTeacherEntity.getTid();
        String teacherId = clientTeacherEntity.getTeacherId();
        String passWord = clientTeacherEntity.getPassWord();
        String token = clientTeacherEntity.getToken();
        String photo = clientTeacherEntity.getPhoto();
        String name = clientTeacherEntity.getName();
        String nickName = clientTeacherEntity.getNickName();
        String birthday = clientTeacherEntity.getBirthday();
        String mobile = clientTeacherEntity.getMobile();
        String num = clientTeacherEntity.getNum();
        String sex = clientTeacherEntity.getSex();
        String integral = clientTeacherEntity.getIntegral();
        String invitationCode = clientTeacherEntity.getInvitationCode();
        String wallet = clientTeacherEntity.getWallet();
        String subordinate = clientTeacherEntity.getSubordinate();
        String bankName = clientTeacherEntity.getBankName();
        String bankOpenName = clientTeacherEntity.getBankOpenName();
        String bankAccountCard = clientTeacherEntity.getBankAccountCard();
        String bankAccountName = clientTeacherEntity.getBankAccountName();
        String teacherStar = clientTeacherEntity.getTeacherStar();
        String photoMark = clientTeacherEntity.getPhotoMark();
        String wechatNumber = clientTeacherEntity.getWechatNumber();
        String curriculum = clientTeacherEntity.getCurriculum();

        // 转化为UserBean

        UserBean saveUser = new UserBean(tid,teacherId,passWord,token,birthday,integral,invitationCode,mobile,name, nickName, num, photo, sex, subordinate, wallet, bankAccountCard, bankAccountName, bankName, bankOpenName, teacherStar, photoMark,wechatNumber,curriculum);
        // The constructor above takes all 23 values as Strings, so their order must follow
        // UserBean's parameter list; a swapped pair would still compile and store values in the
        // wrong columns.
        LogUtil.e("TAG", "UserDbUtil  saveUser2Db:saveUser tid = "+saveUser.getTid() );
        try {
            if (userBean == null) {
                db.save(saveUser);
                LogUtil.e("TAG", "UserDbUtil  saveUser2Db:save");
            } else {
                db.update(saveUser);
                LogUtil.e("TAG", "UserDbUtil  saveUser2Db:update");
            }
        } catch (DbException e) {
            // A failed save or update is only logged; the method still logs completion and returns
            // normally.
            LogUtil.e("TAG", "更新异常"+e.getMessage());
        }

        LogUtil.e("TAG", "UserDbUtil  saveUser2Db:saveUserToDb Finished");
    }


    /**
     * 把数据存入数据库,已存在则覆盖
     * @param userBean
     */
    public void saveUser2Db(UserBean userBean) {
        UserBean userBean1 = getUserBean(userBean.getTid());
        try {
            // Same insert-or-update rule as the other overload, but the given bean is written as
            // it is, with no copying.
            if (userBean1==null){

                db.save(userBean);
                LogUtil.e("TAG", "UserDbUtil  saveUser2Db: save：");
            }else {
                db.update(userBean);
                LogUtil.e("TAG", "UserDbUtil  saveUser2Db: update:");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
