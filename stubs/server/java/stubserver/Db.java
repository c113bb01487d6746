// 替身（应用自己的 HTTP 服务器）的内存状态：种子数据，以及应用发来的用户、记录、收藏、购物车、订单等。
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.StubServer.obj;

final class Db {

    /** 一个账号及它的全部数据。 */
    static final class User {
        final String uid;
        String token;
        String phone;
        String password;
        String nickname;
        String avatar = "";
        String birthday = "";
        String auntStartTime = "";
        String likeLabel = "";
        int height;
        int age;
        double weight;
        int menstrualCycle;
        int auntCycle;
        int isRule = 1;
        int yuejingStatus = -1;
        int prePregnantStatus;
        final Map<String, String> openids = new LinkedHashMap<>();
        int points;
        int version;
        final Map<String, Map<String, Object>> records = new TreeMap<>();
        final Map<String, Map<String, Object>> weights = new TreeMap<>();
        final List<Map<String, Object>> papers = new ArrayList<>();
        final Set<Long> favorites = new LinkedHashSet<>();
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> subjectFavorites = new LinkedHashSet<>();
        final Map<Long, Integer> cart = new LinkedHashMap<>();
        final Set<Long> cartSelected = new HashSet<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final List<Map<String, Object>> creditLog = new ArrayList<>();
        final Set<String> onceDone = new HashSet<>();
        final Map<String, Integer> dailyDone = new HashMap<>();
        String dailyDate = "";
        final Set<String> signDates = new HashSet<>();
        final Set<String> creditDates = new HashSet<>();
        final Set<Long> seenPopups = new HashSet<>();
        Map<String, Object> testResult;

        User(String uid) {
            this.uid = uid;
            this.nickname = "用户" + uid;
        }

        /** 登录类接口答的用户；键名与应用修改资料时发的参数同名。 */
        Map<String, Object> json() {
            return obj("uid", uid, "userid", uid, "token", token, "phone", phone == null ? "" : phone, "nickname", nickname,
                    "avatar", avatar, "birthday", birthday, "height", height, "weight", weight, "age", age,
                    "auntStartTime", auntStartTime, "menstrualCycle", menstrualCycle, "auntCycle", auntCycle,
                    "is_rule", isRule, "yuejing_status", yuejingStatus, "pre_pregnant_status", prePregnantStatus,
                    "like_label", likeLabel,
                    "qq_openid", openids.getOrDefault("qq", ""), "wx_openid", openids.getOrDefault("wx", ""),
                    "sina_openid", openids.getOrDefault("sina", ""),
                    "has_password", password == null ? 0 : 1, "points", points);
        }
    }

    final Map<String, Object> seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<Long, Integer> views = new HashMap<>();
    final Map<Long, List<Map<String, Object>>> comments = new HashMap<>();
    final Map<Long, Set<String>> commentLikes = new HashMap<>();
    final Map<Long, List<Map<String, Object>>> subjectComments = new HashMap<>();
    final Map<String, Map<String, Object>> feedTags = new LinkedHashMap<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    final Map<String, Integer> knowledgeSearch = new HashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> analysis = new ArrayList<>();
    final Set<String> qiniuTokens = new HashSet<>();
    final SecureRandom random = new SecureRandom();
    int testCount;
    private long nextId = 100;
    private long nextUid = 10001;

    @SuppressWarnings("unchecked")
    Db(Object seed) {
        this.seed = (Map<String, Object>) seed;
        for (Object w : values("mall", "hot_search")) searchCounts.put(String.valueOf(w), 1);
        for (Object w : values("knowledge", "search_hot")) knowledgeSearch.put(String.valueOf(w), 1);
    }

    /** 热词：种子里的词和搜过的词，按搜索次数排。 */
    static List<String> hot(Map<String, Integer> counts, int n) {
        List<String> l = new ArrayList<>(counts.keySet());
        l.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
        return l.subList(0, Math.min(n, l.size()));
    }

    long nextId() {
        return ++nextId;
    }

    User newUser() {
        User u = new User(String.valueOf(nextUid++));
        users.put(u.uid, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User byOpenid(String platform, String openid) {
        for (User u : users.values()) if (openid != null && openid.equals(u.openids.get(platform))) return u;
        return null;
    }

    /** 需要登录的接口：uid 与 token 对不上（过期或已退出）答 1100。 */
    User auth(StubServer.Req r) {
        User u = users.get(r.str("uid", ""));
        String token = r.str("token");
        if (u == null || token == null || !token.equals(u.token)) throw new StubServer.Fail("1100", "登录已过期，请重新登录");
        return u;
    }

    /** 只带 uid 的接口：未登录或未知的 uid 为 null。 */
    User byUid(StubServer.Req r) {
        return users.get(r.str("uid", ""));
    }

    String newToken() {
        return StubServer.md5("token" + random.nextLong() + System.nanoTime());
    }

    /** 验证码一个号码一个，核对成功后作废。 */
    void checkCode(String phone, String code) {
        String c = codes.get(phone);
        if (c == null || !c.equals(code)) throw new StubServer.Fail("1003", "验证码错误");
        codes.remove(phone);
    }

    String issueCode(String phone) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, c);
        if (StubServer.printCodes) System.out.println("验证码 " + phone + ": " + c);
        return c;
    }

    // ---------------------------------------------------------------- 积分

    /** 记一笔积分并返回加的数。 */
    int credit(User u, int point, int type, String describe) {
        if (point == 0) return 0;
        u.points += point;
        u.creditLog.add(0, obj("points", point, "type", type, "date", LocalDate.now().toString(), "describe", describe));
        return point;
    }

    /** 一次性任务：第一次完成时加分，之后为 0。 */
    int once(User u, String key) {
        if (!u.onceDone.add(key)) return 0;
        for (Map<String, Object> t : list("credit_tasks", "once")) {
            if (key.equals(t.get("key"))) return credit(u, (int) L(t.get("point")), 0, S(t.get("name")));
        }
        return 0;
    }

    Map<String, Integer> daily(User u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.dailyDate)) {
            u.dailyDate = today;
            u.dailyDone.clear();
        }
        return u.dailyDone;
    }

    // ---------------------------------------------------------------- 种子

    @SuppressWarnings("unchecked")
    Object at(String... path) {
        Object o = seed;
        for (String p : path) {
            if (!(o instanceof Map)) return null;
            o = ((Map<String, Object>) o).get(p);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    List<Object> values(String... path) {
        Object o = at(path);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String... path) {
        Object o = at(path);
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> map(String... path) {
        Object o = at(path);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, long id) {
        for (Map<String, Object> m : l) if (L(m.get(key)) == id) return m;
        return null;
    }

    static long L(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double D(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String S(Object o) {
        return o == null ? "" : o.toString();
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
