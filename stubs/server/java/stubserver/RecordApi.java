// 替身（应用自己的 HTTP 服务器）：用户数据接口——每日记录（带版本）、体重、试纸、积分与任务、备孕测试结果、
// 硬件与预测统计、推送设备号、意见反馈。
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Db.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Db.L;
import static stubserver.Db.S;
import static stubserver.StubServer.obj;

final class RecordApi {

    static void register(StubServer s) {
        Db db = s.db;

        // 每日记录：每次上传得到新版本号，同步时只答版本号更大的记录
        s.on("/index.php/api/apiuser/updaterecord", r -> {
            User u = db.auth(r);
            List<Map<String, Object>> records = parseList(r.need("record"));
            int version = ++u.version;
            for (Map<String, Object> rec : records) {
                String date = S(rec.get("recordDate"));
                if (date.isEmpty()) continue;
                Map<String, Object> copy = new LinkedHashMap<>(rec);
                copy.put("userid", u.uid);
                copy.put("version", version);
                u.records.put(date, copy);
            }
            r.message = "上传成功";
            return obj("version", version);
        });
        s.on("/index.php/api/apiuser/getrecord", r -> {
            User u = db.auth(r);
            long since = r.lng("version", 0);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rec : u.records.values()) if (L(rec.get("version")) > since) out.add(rec);
            return out;
        });

        // 体重：{"add":[],"del":[],"update":[]}，按日期保存
        s.on("/index.php/api/apiuser/upload_weight", r -> {
            User u = db.auth(r);
            Map<String, Object> diff = parseMap(r.need("data_weight"));
            for (String k : new String[]{"add", "update"}) {
                for (Map<String, Object> w : listOf(diff.get(k))) {
                    String date = S(w.get("date"));
                    if (!date.isEmpty()) u.weights.put(date, obj("date", date, "mark", L(w.get("mark")), "weight", Db.D(w.get("weight"))));
                }
            }
            for (Map<String, Object> w : listOf(diff.get("del"))) u.weights.remove(S(w.get("date")));
            r.message = "上传成功";
            return obj("count", u.weights.size());
        });
        s.on("/index.php/api/apiuser/get_weight", r -> new ArrayList<>(db.auth(r).weights.values()));

        // 排卵试纸：新增的分配 plsz_id，图片地址指向七牛替身里同名的 key
        s.on("/index.php/api/apiassist/sync_plsz", r -> {
            User u = db.auth(r);
            Map<String, Object> diff = parseMap(r.need("data_plsz"));
            for (Map<String, Object> p : listOf(diff.get("del"))) {
                Map<String, Object> old = findPaper(u, p);
                if (old != null) u.papers.remove(old);
            }
            for (Map<String, Object> p : listOf(diff.get("update"))) {
                Map<String, Object> old = findPaper(u, p);
                if (old != null) old.putAll(paper(r, p, L(old.get("plsz_id"))));
            }
            for (Map<String, Object> p : listOf(diff.get("add"))) {
                if (findPaper(u, p) == null) u.papers.add(paper(r, p, db.nextId()));
            }
            r.message = "同步成功";
            return obj("count", u.papers.size());
        });
        s.on("/index.php/api/apiassist/get_plsz", r -> new ArrayList<>(db.auth(r).papers));
        s.on("/index.php/api/apiassist/get_upload_token", r -> {
            db.auth(r);
            return obj("token", OutsideApi.qiniuToken(db), "domain", r.base);
        });

        // 积分：记录体温每天一次加分
        s.on("/index.php/api/apinewuser/set_point", r -> {
            User u = db.auth(r);
            String date = r.need("date");
            String type = r.str("type", "1");
            if (!StubServer.sign16("yuejing" + u.uid + u.token + type + date).equals(r.str("sign"))) throw new Fail("1001", "签名错误");
            int add = u.creditDates.add(date) ? db.credit(u, r.num("type", 1), 1, S(db.at("credit_tasks", "record_temp", "name"))) : 0;
            return obj("add_point", add, "all_point", u.points);
        });
        s.on("/index.php/api/apinewuser/mypointlog", r -> new ArrayList<>(db.auth(r).creditLog));
        s.on("/index.php/api/apinewuser/totalpoint", r -> db.auth(r).points);
        s.on("/index.php/api/apinewuser/task_info", r -> {
            User u = db.auth(r);
            Map<String, Integer> done = db.daily(u);
            Map<String, Object> daily = new LinkedHashMap<>();
            for (Map<String, Object> t : db.list("credit_tasks", "daily")) {
                String key = S(t.get("key"));
                int times = done.getOrDefault(key, 0);
                long all = L(t.get("alltimes"));
                daily.put(key, obj("isshow", times >= all ? 0 : 1, "times", times, "alltimes", all));
            }
            Map<String, Object> once = new LinkedHashMap<>();
            List<Map<String, Object>> onceTasks = db.list("credit_tasks", "once");
            for (Map<String, Object> t : onceTasks) once.put(S(t.get("key")), u.onceDone.contains(S(t.get("key"))) ? "1" : "0");
            int onceDone = 0;
            for (Map<String, Object> t : onceTasks) if (u.onceDone.contains(S(t.get("key")))) onceDone++;
            return obj("daily_task", daily, "once_task", once, "all_points", u.points,
                    "once_task_num", onceTasks.size(), "once_task_all_num", onceDone);
        });
        s.on("/index.php/api/apinewuser/daily_task", r -> {
            User u = db.auth(r);
            int type = r.num("type", 0);
            Map<String, Object> task = Db.find(db.list("credit_tasks", "daily"), "type", type);
            if (task == null) throw new Fail("1001", "没有这个任务");
            String key = S(task.get("key"));
            Map<String, Integer> done = db.daily(u);
            int times = done.getOrDefault(key, 0);
            if (times >= L(task.get("alltimes"))) return obj("point", 0, "des", type == 1 ? "今日已签到" : S(task.get("name")) + "今日已完成");
            done.put(key, times + 1);
            if (type == 1) u.signDates.add(LocalDate.now().toString());
            int point = db.credit(u, (int) L(task.get("point")), type, S(task.get("name")));
            return obj("point", point, "des", S(task.get("name")) + "成功，获得" + point + "精币");
        });
        // 连续签到天数（到今天或昨天为止）
        s.on("/index.php/api/appcompany/get_serialday", r -> {
            User u = db.byUid(r);
            if (u == null) return 0;
            LocalDate d = LocalDate.now();
            if (!u.signDates.contains(d.toString())) d = d.minusDays(1);
            int n = 0;
            while (u.signDates.contains(d.toString())) {
                n++;
                d = d.minusDays(1);
            }
            return n;
        });

        // 备孕测试：按答案计分，给出结论、建议和提醒
        s.on("/index.php/api/apitestQuestion/get_pregnancy_result", r -> {
            User u = db.auth(r);
            Map<String, Long> answers = answers(r.need("test_json"));
            List<Map<String, Object>> questions = db.list("self_test", "questions");
            long score = 0;
            List<Object> suggest = new ArrayList<>();
            Map<String, Object> remind = new LinkedHashMap<>();
            for (Map<String, Object> q : questions) {
                Long a = answers.get(S(q.get("id")));
                List<Map<String, Object>> opts = listOf(q.get("answers"));
                if (a == null || a < 0 || a >= opts.size()) continue;
                Map<String, Object> opt = opts.get(a.intValue());
                score += L(opt.get("score"));
                if (opt.get("suggest") != null) suggest.add(opt.get("suggest"));
                if (opt.get("remind") != null) remind.put(S(opt.get("remind")), db.map("self_test", "reminds", S(opt.get("remind"))));
            }
            Map<String, Object> level = null;
            for (Map<String, Object> l : db.list("self_test", "results")) {
                if (score >= L(l.get("min")) && (level == null || L(l.get("min")) > L(level.get("min")))) level = l;
            }
            int num = r.num("num", answers.size());
            Map<String, Object> result = obj("result", level == null ? 0 : L(level.get("result")),
                    "month", level == null ? 0 : L(level.get("month")), "score", score,
                    "allnum", questions.size(), "num", num, "is_over", num >= questions.size() ? 1 : 0,
                    "suggest", suggest, "remind", remind);
            if (u.testResult == null) db.testCount++;
            u.testResult = result;
            return result;
        });
        s.on("/index.php/api/appcompany/get_pregnancy_test", r -> L(db.at("self_test", "base_count")) + db.testCount);

        // 统计：签名是 md5("yuejing"+device_token) 的后 16 位
        for (String p : new String[]{"hardware_use", "set_moon_info", "set_temp_byhand", "account_statistics"}) {
            s.on("/index.php/api/appcompany/" + p, r -> {
                String device = r.need("device_token");
                if (!StubServer.sign16("yuejing" + device).equals(r.str("sign"))) throw new Fail("1001", "签名错误");
                Map<String, Object> row = new LinkedHashMap<>(r.params);
                row.put("kind", p);
                if (p.equals("account_statistics")) {
                    db.devices.put(device, row);
                    return obj("devices", db.devices.size());
                }
                db.analysis.add(row);
                return obj("id", db.analysis.size());
            });
        }
        s.on("/index.php/api/apiuser/feedback", r -> {
            User u = db.auth(r);
            db.feedback.add(obj("uid", u.uid, "email", r.str("email", ""), "content", r.need("content"),
                    "model", r.str("model", ""), "version", r.str("version", ""), "back_type", r.str("back_type", "")));
            r.message = "感谢你的反馈";
            return obj("id", db.feedback.size());
        });
    }

    private static Map<String, Object> findPaper(User u, Map<String, Object> p) {
        for (Map<String, Object> old : u.papers) {
            if (L(p.get("plsz_id")) > 0 ? L(old.get("plsz_id")) == L(p.get("plsz_id"))
                    : L(old.get("time")) == L(p.get("time")) && S(old.get("file_path")).equals(S(p.get("file_path")))) return old;
        }
        return null;
    }

    private static Map<String, Object> paper(Req r, Map<String, Object> p, long id) {
        String file = S(p.get("file_path"));
        return obj("plsz_id", id, "mark", L(p.get("mark")), "status", L(p.get("status")), "time", L(p.get("time")),
                "is_hide", L(p.get("is_hide")), "file_path", file, "url_path", r.base + "/" + file, "lh", L(p.get("lh")));
    }

    /** 测试页交上来的答案：[{"id":1,"answer":0},…] 或 {"1":0,…}，答案是选项的序号。 */
    private static Map<String, Long> answers(String json) {
        Map<String, Long> out = new LinkedHashMap<>();
        Object o = parse(json);
        if (o instanceof List) {
            for (Map<String, Object> a : listOf(o)) out.put(S(L(a.get("id"))), L(a.get("answer")));
        } else if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) out.put(S(e.getKey()), L(e.getValue()));
        }
        return out;
    }

    /** 应用发来的 JSON 文本；数字按种子的规矩整理。 */
    static List<Map<String, Object>> parseList(String json) {
        Object o = parse(json);
        if (!(o instanceof List)) throw new Fail("1001", "数据格式错误");
        return listOf(o);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parseMap(String json) {
        Object o = parse(json);
        if (!(o instanceof Map)) throw new Fail("1001", "数据格式错误");
        return (Map<String, Object>) o;
    }

    private static Object parse(String json) {
        try {
            return StubServer.normalize(StubServer.GSON.fromJson(json, Object.class));
        } catch (RuntimeException e) {
            throw new Fail("1001", "数据格式错误");
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listOf(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<Object>) o) if (e instanceof Map) out.add((Map<String, Object>) e);
        return out;
    }
}
