// Stand-in for the backend's home-tab actions: appointments, published teaching time, fields, notices, income, online service.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.TeachingActions.page;

/**
 * Stand-in backend: the home area (home page, appointments and their detail, publishing and cancelling teaching time,
 * bookable days, fields, income, notices, the service chat). Tables banner, field, income, notice, question; it reads
 * and writes the teaching tables teacher_time (slots), appoint (bookings: appointType "套餐内"/"套餐外", money, checkIn,
 * remind, confirm) and student.
 */
public class HomeActions {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("setting/get_main_param", r -> {
            List<Map<String, Object>> images = new ArrayList<>();
            for (Map<String, Object> b : st.table("banner")) images.add(Store.row("image", r.base + b.get("image")));
            Map<String, Object> c = r.coach();
            if (c == null) return ok("android_image_list", images);
            List<Map<String, Object>> latest = slots(st, c);
            latest.sort(Comparator.comparing((Map<String, Object> t) -> t.get("date") + " " + t.get("beginTime")).reversed());
            Map<String, Object> lastAppoint = Store.row("date", "暂无预约", "time", ""), lastTime = Store.row("date", "暂无送教", "time", "");
            for (Map<String, Object> t : latest)
                if (!st.filter("appoint", "timeId", t.get("id")).isEmpty()) {
                    lastAppoint = Store.row("date", t.get("date"), "time", time(t));
                    break;
                }
            if (!latest.isEmpty()) lastTime = Store.row("date", latest.get(0).get("date"), "time", time(latest.get(0)));
            return ok("android_image_list", images, "newAppoint", lastAppoint, "newTime", lastTime);
        });
        // Teaching can start when a booking of one of today's slots is not confirmed yet.
        s.on("appoint/start_teaching", r -> {
            for (Map<String, Object> t : slots(st, r.coach()))
                if (today().equals(t.get("date")) && !st.filter("appoint", a -> t.get("id").equals(a.get("timeId")) && !"yes".equals(a.get("agree"))).isEmpty())
                    return ok("res_msg", "请扫描学员的预约二维码");
            return fail("今天没有待确认的学员预约");
        });
        s.on("appoint/get_studentAgreeAppoint", r -> {
            Map<String, Object> a = booking(st, r.coach(), r.param("appointId"));
            if (a == null) return fail("未找到该预约");
            if ("yes".equals(a.get("agree"))) return fail("该预约已确认");
            a.put("agree", "yes");
            return ok("res_msg", "确认成功,开始教学");
        });
        // With enddate: the booked slots between two days (YYMsgList); without: the bookings of one day (StudentOrder).
        s.on("teacherOrder/get_teacherOrder", r -> {
            String from = day(r.param("date")), to = r.has("enddate") ? day(r.param("enddate")) : from;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : slots(st, r.coach())) {
                String d = t.get("date").toString();
                List<Map<String, Object>> bookings = st.filter("appoint", "timeId", t.get("id"));
                if (d.compareTo(from) < 0 || d.compareTo(to) > 0 || bookings.isEmpty()) continue;
                for (Map<String, Object> a : r.has("enddate") ? bookings.subList(0, 1) : bookings) {
                    Map<String, Object> u = st.find("student", "id", a.get("studentId"));
                    rows.add(Store.row("id", t.get("id"), "date", d, "appointTime", time(t), "lesson", lessonName(t.get("lesson")),
                            "fieldName", t.get("fieldName"), "fieldPhoto", t.get("fieldPhoto"), "appointedCnt", String.valueOf(bookings.size()),
                            "carType", t.get("acceptDriveType"), "teacherId", t.get("teacherId"), "studentId", u.get("id"),
                            "appointedStudentId", u.get("id"), "studentName", u.get("name"), "age", u.get("age"), "photo", u.get("photo"),
                            "mobile", u.get("mobile"), "studentSay", ""));
                }
            }
            rows.sort(Comparator.comparing(m -> m.get("date") + " " + m.get("appointTime")));
            return ok("appoint", page(rows, r, 20));
        });
        s.on("teacherOrder/get_teacherOrderDetile", r -> {
            Map<String, Object> c = r.coach(), t = st.find("teacher_time", "id", r.param("id"), "teacherId", c.get("teacherId"));
            if (t == null) return fail("订单不存在");
            List<Map<String, Object>> students = new ArrayList<>();
            for (Map<String, Object> a : st.filter("appoint", "timeId", t.get("id"))) {
                Map<String, Object> u = st.find("student", "id", a.get("studentId"));
                students.add(Store.row("name", u.get("name"), "sex", u.get("sex"), "age", Integer.parseInt(u.get("age").toString()),
                        "mobile", u.get("mobile"), "photo", u.get("photo"), "num", u.get("sol_usedSubjectTwo") + "学时", "studentId", u.get("id")));
            }
            return ok("studentNum", students.size(), "lession", lessonName(t.get("lesson")), "appointTime", t.get("date") + " " + time(t),
                    "fieldName", t.get("fieldName"), "carNumber", t.get("carNumber"),
                    "money", String.valueOf(students.size() * Integer.parseInt(c.get("price").toString())), "studentList", students);
        });
        s.on("teacherOrder/get_teacherTime", r -> {
            String lesson = lessonKey(r.param("lesson"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : slots(st, r.coach())) {
                if (!t.get("date").equals(day(r.param("date"))) || lesson != null && !lesson.equals(t.get("lesson"))
                        || r.has("fieldId") && !r.param("fieldId").equals(t.get("fieldId"))) continue;
                rows.add(Store.row("timeId", t.get("id"), "date", t.get("date"), "week", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(parse(t.get("date").toString())),
                        "time", time(t), "lesson", lessonName(t.get("lesson")), "fieldName", t.get("fieldName"),
                        "isAppoint", st.filter("appoint", "timeId", t.get("id")).isEmpty() ? "未预约" : "已预约"));
            }
            rows.sort(Comparator.comparing(m -> m.get("time").toString()));
            return ok("listTeacherTime", rows);
        });
        // One slot a day from startDate to endDate, a time and a lesson ("全部": both); a slot already there is kept.
        s.on("teacherOrder/insert_teacherTime_new", r -> {
            Map<String, Object> c = r.coach(), f = st.find("field", "id", r.param("fieldId"));
            if (f == null) return fail("请选择场地");
            if (!r.has("times")) return fail("请选择教学时间段");
            String lesson = lessonKey(r.param("lesson"));
            int added = 0;
            Calendar day = Calendar.getInstance();
            day.setTime(parse(day(r.param("startDate"))));
            for (Date end = parse(day(r.param("endDate"))); !day.getTime().after(end); day.add(Calendar.DATE, 1)) {
                String d = format(day.getTime());
                for (String l : lesson == null ? new String[]{"lesson2", "lesson3"} : new String[]{lesson})
                    for (String time : r.param("times").split(",")) {
                        String[] be = time.split("-");
                        if (st.find("teacher_time", "teacherId", c.get("teacherId"), "date", d, "lesson", l, "beginTime", be[0]) != null) continue;
                        st.insert("teacher_time", Store.row("id", String.valueOf(st.nextId("teacher_time", "id")), "teacherId", c.get("teacherId"),
                                "lesson", l, "fieldId", f.get("id"), "fieldName", f.get("name"), "fieldPhoto", f.get("photo"), "date", d,
                                "beginTime", be[0], "endTime", be[1], "acceptDriveType", c.get("carType"), "carNumber", c.get("number"),
                                "status", "1", "cancelMark", "0", "isFlage", "0", "teacherAgree", "yes"));
                        added++;
                    }
            }
            return added == 0 ? fail("所选时间已发布过") : ok("res_msg", "发布成功");
        });
        s.on("teacherOrder/delete_teacherTime", r -> {
            Map<String, Object> t = st.find("teacher_time", "id", r.param("timeId"), "teacherId", r.coach().get("teacherId"));
            if (t == null) return fail("该教学时间不存在");
            if (!st.filter("appoint", "timeId", t.get("id")).isEmpty()) return fail("已有学员预约,不能取消");
            st.delete("teacher_time", "id", t.get("id"));
            return ok("res_msg", "取消成功");
        });
        s.on("teacherOrder/get_income_detail", r -> {
            List<Map<String, Object>> rows = st.filter("income", "tid", r.param("tid"), "type", r.param("type"));
            rows.sort(Comparator.comparing((Map<String, Object> m) -> m.get("date").toString()).reversed());
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            double total = 0, y = 0;
            for (Map<String, Object> m : rows) {
                double money = Double.parseDouble(m.get("money").toString());
                total += money;
                if (m.get("date").toString().startsWith(format(yesterday.getTime()))) y += money;
            }
            return ok("totalIncome", String.format("%.2f", total), "yIncome", String.format("%.2f", y), "list", page(rows, r, 15));
        });
        // The students booked on the coach's slot of that day and time.
        s.on("appoint/get_appointDetail", r -> {
            Map<String, Object> slot = null;
            for (Map<String, Object> t : slots(st, r.coach()))
                if (t.get("date").equals(day(r.param("appointDate"))) && time(t).equals(r.param("appointTime"))) slot = t;
            if (slot == null) return fail("未找到该预约");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.filter("appoint", "timeId", slot.get("id"))) {
                Map<String, Object> u = st.find("student", "id", a.get("studentId"));
                boolean in = "yes".equals(a.get("checkIn"));
                rows.add(Store.row("id", a.get("id"), "userId", u.get("id"), "studentName", u.get("name"), "mobile", u.get("mobile"),
                        "photo", u.get("photo"), "orderNo", Double.parseDouble(a.get("id").toString()), "serialNo", 0,
                        "appointType", a.containsKey("appointType") ? a.get("appointType") : "套餐内",
                        "money", a.containsKey("money") ? Double.parseDouble(a.get("money").toString()) : 0,
                        "isDisable", in ? "false" : "yes".equals(a.get("remind")) ? "yes" : "true",
                        "isEnsureStatus", "yes".equals(a.get("confirm")) ? "done" : "true", "checkInStatus", in ? "yes" : "no",
                        "lessonTotalTime", u.get("lesson3".equals(slot.get("lesson")) ? "sol_usedSubjectThree" : "sol_usedSubjectTwo"),
                        "subject", "lesson3".equals(slot.get("lesson")) ? "14" : "16", "lesson", lessonName(slot.get("lesson")),
                        "str_date", slot.get("date"), "appoint_time_name", time(slot), "teacherId", slot.get("teacherId")));
            }
            return ok("appointDate", slot.get("date"), "appointTime", time(slot), "lesson", lessonName(slot.get("lesson")),
                    "totalPerson", rows.size(), "appointDetail", rows);
        });
        s.on("appoint/confirm_appoint", r -> mark(st, r, "confirm", "已确认"));
        s.on("appoint/appoint_sign", r -> mark(st, r, "remind", "已提醒学员签到"));
        // The calendar of this month and the next: past days greyed, days whose every allowed time is a slot full.
        s.on("appoint/get_appointDate", r -> {
            List<List<String>> lists = new ArrayList<>();
            for (int i = 0; i < 4; i++) lists.add(new ArrayList<>());
            Calendar day = Calendar.getInstance();
            int thisMonth = day.get(Calendar.MONTH);
            day.set(Calendar.DAY_OF_MONTH, 1);
            for (int month = 0; month < 2; day.add(Calendar.DATE, 1), month = (day.get(Calendar.MONTH) - thisMonth + 12) % 12) {
                String d = format(day.getTime());
                if (d.compareTo(today()) < 0) lists.get(month * 2 + 1).add(d);
                else if (freeTimes(st, r.coach(), d).isEmpty()) lists.get(month * 2).add(d);
            }
            return ok("appointDate", Store.row("date_this_month_full_list", lists.get(0), "date_this_noSee_list", lists.get(1),
                    "date_next_month_full_list", lists.get(2), "date_next_noSee_list", lists.get(3)));
        });
        s.on("appoint/get_appointTime", r -> ok("appointTime", Store.row("allTime", freeTimes(st, r.coach(), day(r.param("appointDate"))))));
        s.on("appoint/insert_appointTime", r -> {
            Map<String, Object> c = r.coach();
            String d = day(r.param("appointDate"));
            if (d.compareTo(today()) < 0) return fail("不能添加已过去的日期");
            List<String> free = freeTimes(st, c, d);
            for (String time : r.param("appointTime").split(",")) {
                if (!free.contains(time)) return fail(time + " 已添加或不可添加");
                String[] be = time.split("-");
                st.insert("teacher_time", Store.row("id", String.valueOf(st.nextId("teacher_time", "id")), "teacherId", c.get("teacherId"),
                        "lesson", "", "fieldId", "", "fieldName", "", "fieldPhoto", "", "date", d, "beginTime", be[0], "endTime", be[1],
                        "acceptDriveType", c.get("carType"), "carNumber", c.get("number"), "status", "1", "cancelMark", "0", "isFlage", "0", "teacherAgree", "yes"));
            }
            return ok("res_msg", "添加成功");
        });
        s.on("note_info/get_note_List", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.filter("note", "studentId", r.param("studentId"), "teacherId", r.coach().get("teacherId"))) {
                Map<String, Object> info = TeachingActions.lessonInfo(st, n.get("appointId"));
                rows.add(Store.row("id", n.get("id"), "date", n.get("date"), "projectName", n.get("projectName"), "lableName", n.get("lableName"),
                        "context", n.get("context"), "timeNameList", info == null ? "" : info.get("timeBegin") + "-" + info.get("timeEnd")));
            }
            return ok("noteList", rows);
        });
        // Training fields of a lesson (field_list), or exam fields by type (fieldList).
        s.on("field/get_field_list", r -> {
            String lesson = lessonKey(r.param("lesson"));
            List<Map<String, Object>> rows = st.filter("field", f -> "train".equals(f.get("type")) && (lesson == null || lesson.equals(f.get("lesson"))));
            return ok("field_list", page(rows, r, 15));
        });
        s.on("field/get_fieldList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : st.filter("field", "type", r.param("type")))
                rows.add(Store.row("id", f.get("id"), "fieldName", f.get("name"), "fieldAddress", f.get("address"), "photo", f.get("photo"), "rownum", rows.size() + 1));
            return ok("fieldList", page(rows, r, 15));
        });
        s.on("field/get_field_info", r -> {
            Map<String, Object> f = st.find("field", "id", r.param("fieldId"));
            if (f == null) return fail("场地不存在");
            List<Map<String, Object>> coaches = new ArrayList<>();
            for (Map<String, Object> c : st.table("coach"))
                if (st.find("teacher_time", "teacherId", c.get("teacherId"), "fieldId", f.get("id")) != null)
                    coaches.add(Store.row("name", c.get("name"), "mobile", c.get("mobile")));
            Map<String, Object> info = new java.util.LinkedHashMap<>(f);
            info.put("teacher_list", coaches);
            return ok("field_list", java.util.Collections.singletonList(info));
        });
        // The fields of a lesson, nearest first when the phone's place is sent (distance in km).
        s.on("field/select_field", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : st.filter("field", "type", "train", "lesson", r.param("lesson"))) {
                double km = !r.has("longitude") ? 0 : distance(Double.parseDouble(r.param("latitude")), Double.parseDouble(r.param("longitude")),
                        Double.parseDouble(f.get("latitude").toString()), Double.parseDouble(f.get("longitude").toString()));
                rows.add(Store.row("fieldId", f.get("id"), "fieldName", f.get("name"), "name", f.get("name"), "address", f.get("address"),
                        "photo", f.get("photo"), "isOpen", f.get("isOpen"), "distance", String.format("%.1f", km), "km", km));
            }
            rows.sort(Comparator.comparing(m -> (Double) m.get("km")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rownum", i + 1);
            return ok("teacherFieldList", page(rows, r, 15));
        });
        s.on("question/add_question", r -> {
            if (!r.has("question")) return fail("请输入内容");
            st.insert("question", Store.row("mobile", r.param("mobile"), "userMac", r.param("userMac"),
                    "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "type", "问题", "text", r.param("question")));
            return ok();
        });
        // The chat as one text: "^" before each entry, an entry being a 19-character time, a 2-character type, ":" and the text.
        s.on("question/get_History", r -> {
            StringBuilder history = new StringBuilder();
            for (Map<String, Object> q : st.filter("question", m -> r.param("userMac") != null && r.param("userMac").equals(m.get("userMac"))
                    || r.has("mobile") && r.param("mobile").equals(m.get("mobile"))))
                history.append('^').append(q.get("date")).append(q.get("type")).append(':').append(q.get("text"));
            return ok("res_List", java.util.Collections.singletonList(Store.row("history", history.length() == 0 ? "^" : history.toString())));
        });
        s.on("question/get_question_list", r -> ok("question_list", st.table("faq")));
        s.on("notice/get_notice_list", r -> {
            List<Map<String, Object>> rows = st.filter("notice", "tid", r.param("tid"));
            rows.sort(Comparator.comparing((Map<String, Object> m) -> m.get("date").toString()).reversed());
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rownum", i + 1);
            return ok("notice_mess", page(rows, r, 15));
        });
        s.on("notice/delete_notice", r -> st.delete("notice", "id", r.param("id"), "tid", r.param("tid")) == 0 ? fail("消息不存在") : ok("res_msg", "删除成功"));
    }

    /** The coach's slots (none without a coach). */
    private static List<Map<String, Object>> slots(Store st, Map<String, Object> coach) {
        return coach == null ? new ArrayList<>() : st.filter("teacher_time", "teacherId", coach.get("teacherId"));
    }

    /** A booking of one of the coach's slots, or null. */
    private static Map<String, Object> booking(Store st, Map<String, Object> coach, String appointId) {
        Map<String, Object> a = st.find("appoint", "id", appointId);
        return a == null || coach == null || st.find("teacher_time", "id", a.get("timeId"), "teacherId", coach.get("teacherId")) == null ? null : a;
    }

    private static Map<String, Object> mark(Store st, StubServer.Request r, String key, String msg) {
        Map<String, Object> a = booking(st, r.coach(), r.param("appointId"));
        if (a == null || !String.valueOf(a.get("studentId")).equals(r.param("payStudentId"))) return fail("未找到该预约");
        a.put(key, "yes");
        return ok("res_msg", msg);
    }

    /** The allowed times the coach has no slot at on that day. */
    private static List<String> freeTimes(Store st, Map<String, Object> coach, String day) {
        List<String> free = new ArrayList<>();
        for (Map<String, Object> t : st.table("allowed_time")) {
            String time = t.get("time").toString();
            if (st.find("teacher_time", "teacherId", coach.get("teacherId"), "date", day, "beginTime", time.split("-")[0]) == null) free.add(time);
        }
        return free;
    }

    private static String time(Map<String, Object> slot) {
        return slot.get("beginTime") + "-" + slot.get("endTime");
    }

    /** lesson2/lesson3 from "科二", "科目三", "lesson2" ...; null for "全部" (both). */
    private static String lessonKey(String lesson) {
        return lesson == null || lesson.contains("全部") ? null : lesson.contains("三") || lesson.contains("3") ? "lesson3" : "lesson2";
    }

    private static String lessonName(Object key) {
        return "lesson3".equals(key) ? "科目三" : "lesson2".equals(key) ? "科目二" : "";
    }

    /** yyyy-MM-dd from the app's day texts (yyyy.MM.dd, yyyy/MM/dd, yyyy-M-d ...). */
    private static String day(String text) {
        if (text == null || text.isEmpty()) return today();
        String[] p = text.trim().split("[-./]");
        return String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static String today() {
        return format(new Date());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static Date parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
