// Stand-in for the backend's community actions: posts, comments, likes and collections.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;

/**
 * Stand-in backend: the community's actions (boards, search, own and collected posts, comments, praise, collect,
 * writing and deleting posts), on tables society_post, society_comment, society_praise, society_collect.
 */
public class CommunityActions {
    private static final List<String> BOARDS = Arrays.asList("同城交流", "高人解答", "热门话题", "约伴练车");

    static void register(StubServer s) {
        Store st = s.store;
        s.on("society_post/get_society_post_list", r -> ok("get_society_post_list", posts(st, r, st.filter("society_post", p ->
                (r.has("cata") ? r.param("cata").equals(p.get("cata")) : BOARDS.contains(p.get("cata")))
                        && (!r.has("title") || String.valueOf(p.get("title")).contains(r.param("title")))
                        && (!r.has("subject") || r.param("subject").equals(p.get("subject")))))));
        s.on("society_post/get_my_society_post_list", r -> ok("get_my_society_post_list", posts(st, r, st.filter("society_post", p ->
                BOARDS.contains(p.get("cata")) && String.valueOf(p.get("userId")).equals(r.param("tid"))))));
        s.on("society_post/get_collect_society_post_list", r -> ok("client_get_collect_society_post_list", posts(st, r,
                st.filter("society_post", p -> st.find("society_collect", "postId", p.get("id"), "tid", r.param("tid")) != null))));
        s.on("society_post/update_society_post", r -> toggle(st, "society_praise", r.param("id"), r, "点赞成功", "取消点赞"));
        s.on("society_post_collect/insert_ociety_post_collect", r -> toggle(st, "society_collect", r.param("postId"), r, "收藏成功", "取消收藏"));
        s.on("society_post/delete_society_post", r -> {
            Map<String, Object> p = st.find("society_post", "id", r.param("id"));
            if (p == null) return fail("帖子不存在");
            if (!String.valueOf(p.get("userId")).equals(r.param("userId"))) return fail("只能删除自己的帖子");
            st.delete("society_post", "id", r.param("id"));
            for (String t : new String[]{"society_comment", "society_praise", "society_collect"}) st.delete(t, "postId", r.param("id"));
            return ok("res_msg", "删除成功");
        });
        s.on("society_post/insert_society_post", r -> {
            Map<String, Object> c = r.coach();
            if (c == null) return fail("用户不存在");
            if (!BOARDS.contains(r.param("cata"))) return fail("请选择板块");
            if (!r.has("title") || !r.has("content")) return fail("请输入标题或内容");
            List<String> images = new ArrayList<>();
            for (int i = 1; i <= 6; i++) if (r.files.containsKey("imgurl" + i)) images.add(r.files.get("imgurl" + i));
            Map<String, Object> field = st.find("field", "id", r.param("field"));
            st.insert("society_post", Store.row("userId", c.get("tid"), "user_name", c.get("nickName"), "user_img", c.get("photo"),
                    "cata", r.param("cata"), "title", r.param("title"), "content", r.param("content"), "subject", r.param("subject"),
                    "subjectName", r.param("subject"), "field", r.param("field"), "fieldName", field == null ? null : field.get("name"),
                    "imgurl", String.join(",", images), "date", now()));
            return ok("res_msg", "发布成功");
        });
        s.on("society_comment/get_society_comment_list", r -> {
            Map<String, Object> p = st.find("society_post", "id", r.param("postId"));
            if (p != null && String.valueOf(p.get("userId")).equals(r.param("tid")))
                st.update("society_comment", Store.row("sign", "1"), "postId", r.param("postId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : newest(st.filter("society_comment", "postId", r.param("postId"), "pid", ""))) list.add(thread(st, c));
            return ok("get_society_comment_list", page(list, r), "comment_total", list.size());
        });
        s.on("society_comment/insert_society_comment", r -> {
            Map<String, Object> c = r.coach(), p = st.find("society_post", "id", r.param("postId"));
            if (c == null) return fail("用户不存在");
            if (p == null) return fail("帖子不存在");
            if (!r.has("content")) return fail("请输入评价内容");
            Map<String, Object> parent = r.has("pid") ? st.find("society_comment", "id", r.param("pid"), "postId", r.param("postId")) : null;
            if (r.has("pid") && parent == null) return fail("评论不存在");
            Map<String, Object> added = st.insert("society_comment", Store.row("postId", r.param("postId"), "pid", r.has("pid") ? r.param("pid") : "",
                    "userId", c.get("tid"), "nickName", c.get("nickName"), "user_img", c.get("photo"), "content", r.param("content"),
                    "imgurl", r.param("imgurl"), "date", now(), "sign", c.get("tid").equals(p.get("userId")) ? "1" : "0"));
            return ok("get_society_comment_list", Arrays.asList(thread(st, parent == null ? added : parent)),
                    "comment_total", st.filter("society_comment", "postId", r.param("postId"), "pid", "").size());
        });
    }

    /** One page of the posts, newest first, each with its counts and the caller's praise/collect marks and unread comments. */
    private static List<Map<String, Object>> posts(Store st, StubServer.Request r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : page(newest(rows), r)) {
            Object id = p.get("id"), tid = r.param("tid");
            Map<String, Object> v = new LinkedHashMap<>(p);
            v.put("comment_total", String.valueOf(st.filter("society_comment", "postId", id, "pid", "").size()));
            v.put("dianzan_total", String.valueOf(st.filter("society_praise", "postId", id).size()));
            v.put("collect_total", String.valueOf(st.filter("society_collect", "postId", id).size()));
            v.put("dianzan_Mark", st.find("society_praise", "postId", id, "tid", tid) == null ? "0" : "1");
            v.put("collect_Mark", st.find("society_collect", "postId", id, "tid", tid) == null ? "0" : "1");
            v.put("sign", String.valueOf(st.filter("society_comment", "postId", id, "sign", "0").size()));
            out.add(v);
        }
        return out;
    }

    /** Praise or collect: sign "1" (the caller has it) takes it back, else adds it. */
    private static Map<String, Object> toggle(Store st, String table, String postId, StubServer.Request r, String added, String removed) {
        if (st.find("society_post", "id", postId) == null) return fail("帖子不存在");
        if ("1".equals(r.param("sign"))) {
            st.delete(table, "postId", postId, "tid", r.param("tid"));
            return ok("res_msg", removed);
        }
        if (st.find(table, "postId", postId, "tid", r.param("tid")) == null) st.insert(table, Store.row("postId", postId, "tid", r.param("tid")));
        return ok("res_msg", added);
    }

    /** A first-level comment with its replies (oldest first) in "subordinate". */
    private static Map<String, Object> thread(Store st, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.put("subordinate", st.filter("society_comment", "postId", c.get("postId"), "pid", c.get("id")));
        return v;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("id"))), Long.parseLong(String.valueOf(a.get("id")))));
        return rows;
    }

    /** Page page_num (from 1) of 15 rows. */
    private static <T> List<T> page(List<T> rows, StubServer.Request r) {
        int from = ((r.has("page_num") ? Integer.parseInt(r.param("page_num")) : 1) - 1) * 15;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 15)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
