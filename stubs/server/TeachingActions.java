// Stand-in for the backend's teaching actions: published slots, records, logs, standards, students, estimates.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;

/**
 * Stand-in backend: the teaching area (tables teacher_time: published slots, appoint: bookings, student, note: teaching
 * logs, note_project / note_impression: the log's pick lists, allowed_time: the slots a coach may publish, impression: the words
 * a coach rates a student with).
 */
public class TeachingActions {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("teacher_time/teacher_time_publish", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : st.filter("teacher_time", "teacherId", r.param("teacherId"), "lesson", r.param("lesson"), "date", r.param("date"))) {
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.put("appointedCnt", String.valueOf(st.filter("appoint", "timeId", t.get("id")).size()));
                m.put("agreeCnt", String.valueOf(st.filter("appoint", "timeId", t.get("id"), "agree", "yes").size()));
                rows.add(m);
            }
            rows.sort(Comparator.comparing(m -> String.valueOf(m.get("beginTime"))));
            return ok("teacher_time_list", rows);
        });
        // Teaching records: the lessons of the coach confirmed by a scan ("taught"), in the lesson and date range.
        s.on("teacher_time/find_teacher_time_list", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            double[] hours = new double[2];
            for (Map<String, Object> a : st.filter("appoint", "teacherId", r.param("teacherId"), "agree", "yes")) {
                Map<String, Object> info = lessonInfo(st, a.get("id"));
                if (info == null) continue;
                String d = (String) info.get("date"), lesson = (String) info.get("lesson");
                hours["lesson3".equals(lesson) ? 1 : 0] += hours(info);
                if (!lesson.equals(r.param("lesson")) || d.compareTo(r.param("date_begin")) < 0 || d.compareTo(r.param("date_end")) > 0) continue;
                Map<String, Object> u = st.find("student", "id", a.get("studentId"));
                rows.add(Store.row("id", a.get("id"), "date", d, "fName", info.get("fieldName"), "photo", u.get("photo"), "stuName", u.get("name"),
                        "sol_usedSubjectTwo", u.get("sol_usedSubjectTwo"), "sol_usedSubjectThree", u.get("sol_usedSubjectThree"),
                        "timeBegin", info.get("timeBegin"), "timeEnd", info.get("timeEnd"),
                        "stuEvaluateStatus", st.find("note", "appointId", a.get("id")) == null ? "no" : "yes"));
            }
            rows.sort(Comparator.comparing((Map<String, Object> m) -> m.get("date") + " " + m.get("timeBegin")).reversed());
            Map<String, Object> c = r.coach();
            Map<String, Object> reply = ok("teacherInfo", Store.row("name", c.get("name"), "photo", c.get("photo"), "score", c.get("teacherStar"),
                    "teacherId", c.get("teacherId"), "userId", c.get("tid"), "lesson2TotalTime", num(hours[0]), "lesson3TotalTime", num(hours[1])),
                    "teacher_time_list", page(rows, r, 20));
            reply.put("res_code", "1");
            return reply;
        });
        s.on("teacher_time/get_teacher_allowed_times", r -> {
            List<Map<String, Object>> times = new ArrayList<>();
            for (Map<String, Object> t : st.table("allowed_time"))
                times.add(Store.row("time", t.get("time"), "type", t.get("type"), "selectStatus", false));
            Map<String, Object> reply = ok("publishTimes", times);
            reply.put("res_code", "1");
            return reply;
        });
        s.on("teacher_student/find_student_by_condition", r -> {
            List<Map<String, Object>> all = st.filter("student", "teacherId", r.param("teacherId"), "lesson", r.param("lesson"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : all) if (!r.has("status") || r.param("status").equals(u.get("status"))) rows.add(u);
            return ok("student_count", String.valueOf(all.size()), "student_list", page(rows, r, 20));
        });
        s.on("teacher_student/update_student_state", r -> !"0".equals(r.param("status")) && !"1".equals(r.param("status")) ? fail("状态错误")
                : st.update("student", Store.row("status", r.param("status")), "id", r.param("id"), "teacherId", r.param("teacherId")) == 0 ? fail("学员不存在") : ok());
        s.on("note_info/get_note_relate_info", r -> {
            Map<String, Object> info = lessonInfo(st, r.param("id"));
            if (info == null) return fail("预约不存在");
            return ok("info", info, "impression_list", st.table("note_impression"), "project_list", st.filter("note_project", "km", info.get("lesson")));
        });
        s.on("note_info/get_note_detail", r -> {
            Map<String, Object> n = st.find("note", "appointId", r.param("id")), info = lessonInfo(st, r.param("id"));
            if (n == null || info == null) return fail("暂无日志");
            for (String k : new String[]{"projectName", "lableName", "context"}) info.put(k, n.get(k));
            return ok("info", info);
        });
        // A log (or a note on a student): one per booking, a new one replaces the old.
        s.on("studentNote/insert_studentNote", r -> {
            if (!r.has("context")) return fail("请填写日志内容");
            Map<String, Object> a = r.has("appointId") ? st.find("appoint", "id", r.param("appointId"), "teacherId", r.param("teacherId")) : null;
            if (r.has("appointId") && a == null) return fail("预约不存在");
            if (a != null) st.delete("note", "appointId", a.get("id"));
            Map<String, Object> n = Store.row("appointId", a == null ? "" : a.get("id"), "teacherId", r.param("teacherId"),
                    "studentId", a == null ? r.param("studentId") : a.get("studentId"), "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            for (String k : new String[]{"projectName", "projectId", "lableName", "lableId", "context"}) n.put(k, r.param(k));
            st.insert("note", n);
            return ok("res_msg", "日志提交成功");
        });
        // The older student list and student detail: lesson is sent as "科目二"/"科目三".
        s.on("teacherStudent/get_teacherStudent", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            String lesson = lessonKey(r.param("lesson"));
            for (Map<String, Object> u : st.filter("student", "teacherId", r.param("teacherId"), "lesson", lesson))
                rows.add(Store.row("id", u.get("id"), "name", u.get("name"), "age", u.get("age"), "sex", u.get("sex"), "photo", u.get("photo"),
                        "mobile", u.get("mobile"), "time", u.get("lesson3".equals(lesson) ? "sol_usedSubjectThree" : "sol_usedSubjectTwo")));
            return ok("res_List", rows);
        });
        s.on("studentMessage/get_StudentMessage", r -> {
            Map<String, Object> u = st.find("student", "id", r.param("Id"), "teacherId", r.param("teacherId"));
            if (u == null) return fail("学员不存在");
            List<Map<String, Object>> notes = new ArrayList<>();
            for (Map<String, Object> n : st.filter("note", "studentId", u.get("id"))) {
                Map<String, Object> info = lessonInfo(st, n.get("appointId"));
                notes.add(Store.row("context", n.get("context"), "date", n.get("date"), "appointId", n.get("appointId"),
                        "studytime", info == null ? "" : info.get("date") + " " + info.get("timeBegin") + "-" + info.get("timeEnd")));
            }
            String lesson = lessonKey(r.param("lesson"));
            return ok("res_List", java.util.Collections.singletonList(Store.row("age", u.get("age"), "birthday", u.get("birthday"), "lesson", lesson,
                    "mobile", u.get("mobile"), "photo", u.get("photo"), "sex", u.get("sex"),
                    "time", u.get("lesson3".equals(lesson) ? "sol_usedSubjectThree" : "sol_usedSubjectTwo"), "list", notes)));
        });
        // Rating the students of the coach's lessons: one row a booking; the request filters "yes"/"no", rows say 已评价/待评价.
        s.on("comment_impression/selectComImpression", r -> {
            List<String> timeIds = r.has("timeIdList") ? java.util.Arrays.asList(r.param("timeIdList").split(",")) : null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.filter("appoint", "teacherId", r.param("teacherId"))) {
                Map<String, Object> m = rating(st, a);
                if (m == null || timeIds != null && !timeIds.contains(String.valueOf(a.get("timeId")))) continue;
                if (!r.has("stuEvaluateStatus") || "已评价".equals(m.get("stuEvaluateStatus")) == "yes".equals(r.param("stuEvaluateStatus"))) rows.add(m);
            }
            return ok("mapList", page(rows, r, 15));
        });
        s.on("comment_impression/selectComImpressionById", r -> {
            Map<String, Object> a = st.find("appoint", "id", r.param("id"), "teacherId", r.param("teacherId")), m = a == null ? null : rating(st, a);
            return m == null ? fail("预约不存在") : ok("result", m, "xwList", st.table("impression"));
        });
        s.on("comment_impression/teaInsertComImpression", r -> !r.has("stuEvaluateImpression") ? fail("请选择对他的印象")
                : st.update("appoint", Store.row("stuEvaluateImpression", r.param("stuEvaluateImpression"), "stuEvaluateDate",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date())), "id", r.param("id"), "teacherId", r.param("teacherId")) == 0 ? fail("预约不存在") : ok());
        // The older appointment records of a student (studentId = the student's userId) on a day.
        s.on("appoint/get_appoint", r -> {
            Map<String, Object> c = r.coach(), u = c == null ? null : st.find("student", "userId", r.param("studentId"), "teacherId", c.get("teacherId"));
            if (u == null) return fail("学员不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.filter("appoint", "studentId", u.get("id"))) {
                Map<String, Object> info = lessonInfo(st, a.get("id"));
                if (info == null || !info.get("date").equals(r.param("date"))) continue;
                rows.add(Store.row("id", a.get("id"), "serialNo", a.get("id"), "STATUS", "yes".equals(a.get("agree")) ? "已上课" : "已预约",
                        "appoint_time_name", info.get("timeBegin") + "-" + info.get("timeEnd"), "total", num(hours(info)), "lesson", info.get("lesson"),
                        "appointType", a.getOrDefault("appointType", "套餐内"), "paidMoney", a.getOrDefault("money", 0)));
            }
            boolean three = "lesson3".equals(u.get("lesson"));
            return ok("studentName", u.get("name"), "photo", u.get("photo"), "lesson", three ? "科目三" : "科目二", "solutionName", u.get("solutionName"),
                    "lessonTotal", u.get("lessonTotal"), "lessonTotalTime", u.get(three ? "sol_usedSubjectThree" : "sol_usedSubjectTwo"), "appointList", rows);
        });
    }

    /** The lesson of a booking: its slot and student, or null. */
    static Map<String, Object> lessonInfo(Store st, Object appointId) {
        Map<String, Object> a = st.find("appoint", "id", appointId);
        Map<String, Object> t = a == null ? null : st.find("teacher_time", "id", a.get("timeId"));
        Map<String, Object> u = a == null ? null : st.find("student", "id", a.get("studentId"));
        if (t == null || u == null) return null;
        return Store.row("id", a.get("id"), "date", t.get("date"), "driveType", t.get("acceptDriveType"), "lesson", t.get("lesson"),
                "name", u.get("name"), "studentId", u.get("id"), "teacherId", t.get("teacherId"), "timeBegin", t.get("beginTime"),
                "timeEnd", t.get("endTime"), "fieldName", t.get("fieldName"));
    }

    /** A booking as the rating screens read it, or null. */
    private static Map<String, Object> rating(Store st, Map<String, Object> a) {
        Map<String, Object> info = lessonInfo(st, a.get("id")), u = st.find("student", "id", a.get("studentId")), t = st.find("teacher_time", "id", a.get("timeId"));
        if (info == null) return null;
        return Store.row("id", a.get("id"), "stuName", u.get("name"), "photo", u.get("photo"), "mobile", u.get("mobile"), "number", t.get("carNumber"),
                "carType", t.get("acceptDriveType"), "timeTotal", Math.round(hours(info)), "realPayMoney", a.getOrDefault("money", 0),
                "stuEvaluateStatus", a.get("stuEvaluateImpression") == null ? "待评价" : "已评价", "stuEvaluateDate", a.get("stuEvaluateDate"),
                "stuEvaluateImpression", a.get("stuEvaluateImpression"), "sol_needArchive", u.get("sol_needArchive"));
    }

    private static double hours(Map<String, Object> info) {
        String[] b = String.valueOf(info.get("timeBegin")).split(":"), e = String.valueOf(info.get("timeEnd")).split(":");
        return (Integer.parseInt(e[0]) * 60 + Integer.parseInt(e[1]) - Integer.parseInt(b[0]) * 60 - Integer.parseInt(b[1])) / 60.0;
    }

    private static String num(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String lessonKey(String lesson) {
        return lesson != null && lesson.contains("三") ? "lesson3" : "lesson2";
    }

    /** The page page_num (from 1) of the rows, size a page. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, StubServer.Request r, int size) {
        int from = (r.has("page_num") ? Integer.parseInt(r.param("page_num")) - 1 : 0) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
