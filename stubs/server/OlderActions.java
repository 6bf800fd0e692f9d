// Stand-in for the backend's older-screen actions: complaints and suggestions, notices, the portrait upload.
package server;

import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;

/** Stand-in backend: the older screens' actions (complaints and suggestions, notices, the portrait upload), on tables complain, announce, coach. */
public class OlderActions {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("complain/get_complain", r -> ok("complainList", MineActions.page(MineActions.newest(st.filter("complain", "tid", r.param("tid"))), r)));
        s.on("complain/insert_complain", r -> {
            if (!r.has("content")) return fail("请输入投诉或建议的内容");
            st.insert("complain", Store.row("complainId", String.valueOf(st.nextId("complain", "complainId")), "tid", r.param("tid"),
                    "com_type", r.param("com_type"), "type", r.param("com_type"), "content", r.param("content"), "phone", r.param("phone"),
                    "anonymous", r.param("anonymous"), "status", "未解决", "complainDate", MineActions.now(), "reply", "", "replyDate", "",
                    "serialNo", st.table("complain").size() + 1, "teacherComId", r.param("tid")));
            return ok("res_msg", "提交成功");
        });
        s.on("complain/status_complain", r -> st.update("complain", Store.row("status", "已解决"), "complainId", r.param("complainId"),
                "tid", r.param("tid")) == 0 ? fail("投诉不存在") : ok());
        s.on("notice/get_notice", r -> ok("noticeList", MineActions.page(MineActions.newest(st.filter("announce", "tid", r.param("tid"))), r)));
        s.on("notice/read_notice", r -> st.update("announce", Store.row("onRead", "已读"), "id", r.param("id"), "tid", r.param("tid")) == 0
                ? fail("公告不存在") : ok());
        s.on("client_teacher/update_teacherPhoto", r -> {
            Map<String, Object> c = r.coach();
            if (c == null || !r.files.containsKey("fileName")) return fail("上传失败");
            c.put("photo", r.files.get("fileName"));
            return ok("photo", c.get("photo"));
        });
    }
}
