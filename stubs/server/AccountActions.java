// Stand-in for the backend's account actions: SMS codes, sign-in, registration, logout, app version.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.StubServer.fail;
import static server.StubServer.ok;

/** Stand-in backend: SMS codes, sign-in, registration, logout and the app version (table coach, codes, version). */
public class AccountActions {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;
        s.on("teacher_sign/get_teacher_verificationCode", r ->
                st.find("coach", "mobile", r.param("phone")) == null ? fail("该手机号未注册") : sendCode(st, r.param("phone")));
        s.on("teacher_sign/get_teacher_sign", r -> {
            Map<String, Object> c = st.find("coach", "mobile", r.param("phone"));
            if (c == null) return fail("该手机号未注册");
            if (!useCode(st, r.param("phone"), r.param("verificationCode"))) return fail("验证码错误");
            Map<String, Object> user = new LinkedHashMap<>(c);
            user.put("id", c.get("teacherId"));
            user.put("phone", c.get("mobile"));
            return ok("tid", c.get("tid"), "token", signIn(c), "phone", c.get("mobile"), "ryToken", c.get("ryToken"),
                    "ryAppkey", "", "ryAppsecret", "", "teacherUser", user);
        });
        s.on("user/get_user_regist_code", r ->
                st.find("coach", "mobile", r.param("mobile")) != null ? fail("该手机号已注册") : sendCode(st, r.param("mobile")));
        s.on("user/teacher_regist", r -> {
            String mobile = r.param("mobile");
            if (st.find("coach", "mobile", mobile) != null) return fail("该手机号已注册");
            if (r.has("invitationCode") && st.find("coach", "invitationCode", r.param("invitationCode")) == null) return fail("邀请码错误");
            if (!useCode(st, mobile, r.param("code"))) return fail("验证码错误");
            long tid = st.nextId("coach", "tid");
            Map<String, Object> c = Store.row("tid", String.valueOf(tid), "teacherId", String.valueOf(st.nextId("coach", "teacherId")),
                    "token", "", "passWord", "", "mobile", mobile, "name", "", "nickName", mobile, "photo", "", "sex", "", "birthday", "",
                    "integral", "0", "invitationCode", "JL" + tid, "subordinate", "0", "num", "0", "wallet", "0.00",
                    "bankAccountName", "", "bankName", "", "bankAccountCard", "", "bankOpenName", "", "teacherStar", "0",
                    "photoMark", "0", "wechatNumber", "", "curriculum", "all",
                    "inviter", r.has("invitationCode") ? st.find("coach", "invitationCode", r.param("invitationCode")).get("tid") : "");
            st.table("coach").add(c);
            signIn(c);
            return ok("client_teacher", new LinkedHashMap<>(c));
        });
        s.on("user/get_user_takeWallet", r ->
                st.find("coach", "mobile", r.param("mobile")) == null ? fail("该用户不存在") : sendCode(st, r.param("mobile")));
        s.on("user/add_user_regist", r -> {
            Map<String, Object> c = st.find("coach", "mobile", r.param("mobile"));
            if (c == null) return fail("该用户不存在");
            if (r.has("passWord") ? !r.param("passWord").equals(c.get("passWord")) : !useCode(st, r.param("mobile"), r.param("code")))
                return fail(r.has("passWord") ? "密码错误" : "验证码错误");
            signIn(c);
            return ok("client_teacher", new LinkedHashMap<>(c));
        });
        s.on("user/logoutServer", r -> st.update("coach", Store.row("token", ""), "tid", r.param("tid")) == 0 ? fail("用户不存在") : ok());
        s.on("androidVersion/get_version", r -> {
            Map<String, Object> v = st.table("version").get(0);
            return ok("versionCode", v.get("versionCode"), "versionMsg", v.get("versionMsg"), "versionUrl", r.base + v.get("versionUrl"));
        });
    }

    /** Makes a 6-digit code for the phone, replacing its last one (tests read it from table codes). */
    private static Map<String, Object> sendCode(Store st, String mobile) {
        st.delete("codes", "mobile", mobile);
        st.table("codes").add(Store.row("mobile", mobile, "code", String.valueOf(100000 + RANDOM.nextInt(900000))));
        return ok("res_msg", "验证码已发送");
    }

    /** Whether the code is the phone's last one; a right code is used up. */
    private static boolean useCode(Store st, String mobile, String code) {
        return code != null && !code.isEmpty() && st.delete("codes", "mobile", mobile, "code", code) > 0;
    }

    /** The coach's token, made anew after a logout cleared it. */
    private static String signIn(Map<String, Object> c) {
        if (String.valueOf(c.get("token")).isEmpty()) c.put("token", UUID.randomUUID().toString().replace("-", ""));
        return (String) c.get("token");
    }
}
