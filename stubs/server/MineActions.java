// Stand-in for the backend's mine-tab actions: profile, invites, addresses, points shop, wallet, rebate, evaluations.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;

/**
 * Stand-in backend: the mine area's actions (profile, invited coaches, wallet, share rebate, addresses, points shop,
 * evaluations), on tables coach, address, goods, exchange, integral_detail, integral_rule, wallet, reward, activity,
 * evaluate.
 */
public class MineActions {
    private static final List<String> PROFILE = Arrays.asList("name", "nickName", "sex", "birthday", "wechatNumber",
            "bankName", "bankOpenName", "bankAccountName", "bankAccountCard");

    static void register(StubServer s) {
        Store st = s.store;
        s.on("client_user/update_userInfo", r -> {
            Map<String, Object> c = r.coach();
            if (c == null) return fail("用户不存在");
            for (String k : PROFILE) if (r.params.containsKey(k)) c.put(k, r.param(k));
            return ok("res_msg", "修改成功");
        });
        s.on("client_user/get_userSubordinates", r -> {
            String tid = r.param("tid");
            List<Map<String, Object>> one = invited(st, Collections.singletonList(tid), tid);
            List<Map<String, Object>> two = invited(st, tids(one), tid), three = invited(st, tids(two), tid);
            return ok("oneCount", one.size(), "oneMoney", sum(one, "money"), "oneListUser", one,
                    "twoCount", two.size(), "twoMoney", sum(two, "money"), "twoListUser", two,
                    "threeCount", three.size(), "threeMoney", sum(three, "money"), "threeListUser", three);
        });
        s.on("client_user/get_userWallet", r -> {
            Map<String, Object> c = r.coach();
            return ok("total", c.get("wallet"), "flage", empty(c.get("bankAccountCard")) ? "yes" : "no",
                    "listWallet", newest(st.filter("wallet", "tid", r.param("tid"), "type", r.param("type"))));
        });
        s.on("client_user/get_userTakeWallet", r -> {
            Map<String, Object> c = r.coach();
            if (c == null) return fail("用户不存在");
            int money = r.param("money").matches("\\d{1,7}") ? Integer.parseInt(r.param("money")) : 0;
            double wallet = Double.parseDouble(String.valueOf(c.get("wallet")));
            if (money <= 0) return fail("请输入提现金额");
            if (empty(c.get("bankAccountCard"))) return fail("请先绑定银行卡");
            if (money > wallet) return fail("余额不足");
            c.put("wallet", String.format("%.2f", wallet - money));
            st.insert("wallet", Store.row("tid", c.get("tid"), "type", "out", "money", money + ".00", "date", now(),
                    "remark", "提现到" + c.get("bankName"), "mobile", c.get("mobile")));
            return ok("res_msg", "申请提现成功");
        });
        s.on("activity/get_activity", r -> {
            Map<String, Object> a = new LinkedHashMap<>(st.table("activity").get(0));
            a.put("url", r.base + "/invite/" + r.coach().get("invitationCode"));
            a.put("total", String.format("%.2f", sum(st.filter("reward", "tid", r.param("tid")), "money")));
            return ok("activity_list", Collections.singletonList(a));
        });
        s.on("activity/get_activityDetile", r -> {
            List<Map<String, Object>> rewards = st.filter("reward", "tid", r.param("tid"));
            return ok("total", String.format("%.2f", sum(rewards, "money")), "moneyList", newest(rewards));
        });
        s.on("address/get_address_list", r -> ok("address_list", page(st.filter("address", "userId", r.param("userId")), r)));
        s.on("address/insert_address", r -> {
            Map<String, Object> a = Store.row("userId", r.param("userId"), "isDefault", st.filter("address", "userId", r.param("userId")).isEmpty() ? 1 : 0,
                    "cancleMark", "0", "creatTime", System.currentTimeMillis());
            for (String k : ADDRESS) a.put(k, r.param(k));
            st.insert("address", a);
            return ok("res_msg", "添加成功");
        });
        s.on("address/update_address", r -> {
            Map<String, Object> a = Store.row();
            for (String k : ADDRESS) a.put(k, r.param(k));
            return st.update("address", a, "id", r.param("id"), "userId", r.param("userId")) == 0 ? fail("地址不存在") : ok("res_msg", "修改成功");
        });
        s.on("address/delete_address", r -> {
            if (st.delete("address", "id", r.param("id"), "userId", r.param("userId")) == 0) return fail("地址不存在");
            List<Map<String, Object>> left = st.filter("address", "userId", r.param("userId"));
            if ("1".equals(r.param("isDefault")) && !left.isEmpty()) left.get(0).put("isDefault", 1);
            return ok("res_msg", "删除成功");
        });
        s.on("address/set_address_default", r -> {
            if (st.find("address", "id", r.param("id"), "userId", r.param("userId")) == null) return fail("地址不存在");
            st.update("address", Store.row("isDefault", 0), "userId", r.param("userId"));
            st.update("address", Store.row("isDefault", 1), "id", r.param("id"));
            return ok("res_msg", "设置成功");
        });
        s.on("goods/get_client_goods_list", r -> {
            Map<String, Object> c = r.coach(), a = st.find("address", "userId", c.get("tid"), "isDefault", 1);
            List<String> images = new ArrayList<>();
            for (Map<String, Object> g : st.table("goods")) if (images.size() < 3) images.add((String) g.get("headImgUrl"));
            int integral = Integer.parseInt(String.valueOf(c.get("integral")));
            Map<String, Object> m = ok("integral", c.get("integral"), "userName", c.get("name"), "photo", c.get("photo"),
                    "userLevel", String.valueOf(Math.min(5, 1 + integral / 100)), "image_list", images,
                    "goods_list", page(st.table("goods"), r), "address_code", a == null ? 0 : 1);
            if (a != null) m.putAll(Store.row("addressId", a.get("id"), "addressName", a.get("name"), "telphoneNum", a.get("telphoneNum"),
                    "addressDetail", "" + a.get("province") + a.get("city") + a.get("county") + a.get("street") + a.get("addressDetail")));
            return m;
        });
        s.on("exchange/insert_exchange", r -> {
            Map<String, Object> c = r.coach(), g = st.find("goods", "id", r.param("goodsId"));
            if (g == null) return fail("商品不存在");
            int num = r.param("exchangeNum").matches("\\d{1,4}") ? Integer.parseInt(r.param("exchangeNum")) : 0;
            int cost = num * num(g.get("integral")), integral = Integer.parseInt(String.valueOf(c.get("integral")));
            if (num <= 0 || num > num(g.get("maxNum"))) return fail("兑换数量不正确");
            if (num > num(g.get("store"))) return fail("库存不足");
            if (cost > integral) return fail("积分不足");
            if (!r.has("addressDetail")) return fail("请填写收货地址");
            c.put("integral", String.valueOf(integral - cost));
            g.put("store", num(g.get("store")) - num);
            String time = now();
            st.insert("exchange", Store.row("tid", c.get("tid"), "goodsId", g.get("id"), "goodsTitle", g.get("goodsTitle"),
                    "headImgUrl", g.get("headImgUrl"), "exchangeNum", String.valueOf(num), "interalNum", String.valueOf(cost),
                    "exchangeTime", time, "orderNum", "DH" + System.currentTimeMillis(), "status", "待发货", "money", "0",
                    "logisticsName", "", "logisticsNum", "", "addressDetail", r.param("addressDetail"),
                    "userName", r.param("userName"), "userTelphone", r.param("userTelphone")));
            st.insert("integral_detail", Store.row("userId", c.get("tid"), "operate", "兑换" + g.get("goodsTitle"),
                    "interalNum", "-" + cost, "operateTime", time));
            return ok("res_msg", "兑换成功");
        });
        s.on("interal_shop/get_interal_detail_list", r -> ok("integralNum", r.coach().get("integral"),
                "integral_detail_list", page(newest(st.filter("integral_detail", "userId", r.param("tid"))), r)));
        s.on("interal_shop/get_exchange_list", r -> ok("exchange_list", page(newest(st.filter("exchange", "tid", r.param("tid"))), r)));
        s.on("interal_shop/get_interal_rule", r -> ok("rule_declare", st.table("integral_rule_declare").get(0).get("rule_declare"),
                "rule_list", st.table("integral_rule")));
        s.on("evaluate/get_evaluate_list", r -> ok("evaluate_list",
                page(st.filter("evaluate", "teacherId", r.param("teacherId"), "lesson", r.param("lesson")), r)));
        s.on("evaluate/update_evaluate", r -> {
            if (!r.has("evaluateReply")) return fail("请输入回复内容");
            return st.update("evaluate", Store.row("isEvaluateReply", "是", "evaluateReply", r.param("evaluateReply")),
                    "appointId", r.param("appointId"), "studentId", r.param("studentId"), "teacherId", r.param("teacherId")) == 0
                    ? fail("评价不存在") : ok("res_msg", "回复成功");
        });
    }

    private static final List<String> ADDRESS = Arrays.asList("name", "telphoneNum", "province", "city", "county", "street",
            "addressDetail", "postcode");

    /** Page page_num (from 1) of 15 rows, each copied with its rownum. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, StubServer.Request r) {
        int p = r.has("page_num") ? Integer.parseInt(r.param("page_num")) : 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (p - 1) * 15; i >= 0 && i < rows.size() && i < p * 15; i++) {
            Map<String, Object> row = new LinkedHashMap<>(rows.get(i));
            row.put("rownum", i + 1);
            out.add(row);
        }
        return out;
    }

    /** The rows, last inserted first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(Object v) {
        return v == null || String.valueOf(v).isEmpty();
    }

    private static int num(Object v) {
        return (int) Double.parseDouble(String.valueOf(v));
    }

    private static double sum(List<Map<String, Object>> rows, String key) {
        double total = 0;
        for (Map<String, Object> row : rows) total += Double.parseDouble(String.valueOf(row.get(key)));
        return Math.round(total * 100) / 100.0;
    }

    /** The coaches whose inviter is one of the tids, each as an invited-user entry with the rebate the coach me earned from them. */
    private static List<Map<String, Object>> invited(Store st, List<String> tids, String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.table("coach")) {
            if (!tids.contains(String.valueOf(c.get("inviter")))) continue;
            out.add(Store.row("id", c.get("tid"), "name", c.get("name"), "mobile", c.get("mobile"), "wechatNumber", c.get("wechatNumber"),
                    "integral", c.get("integral"), "money", sum(st.filter("reward", "tid", me, "fromTid", c.get("tid")), "money")));
        }
        return out;
    }

    private static List<String> tids(List<Map<String, Object>> users) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> u : users) out.add(String.valueOf(u.get("id")));
        return out;
    }
}
