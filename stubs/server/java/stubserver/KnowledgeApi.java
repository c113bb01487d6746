// 替身（应用自己的 HTTP 服务器）：内容接口——知识分类与文章（新旧两版）、问答与评论、专题、收藏与点赞、搜索、
// 首页配置、横幅、标签、各类小内容，以及应用用 WebView 打开的网页。
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Db.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

import static stubserver.Db.L;
import static stubserver.Db.S;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;

/**
 * Serves the app's content endpoints from the seeded data in Db. register binds request paths,
 * some exactly and some by prefix, to lambdas that read request fields, look up seeded maps and
 * lists, and return either nested maps and lists built with obj or HTML built with page. Per-user
 * state sits on the User from db.auth or db.byUid: favorites, likes, subject favorites and seen
 * popups. View counts, comments, comment likes, feed tags and search counts sit in Db's maps and
 * are added to the seed values whenever articles and questions are rendered. Read endpoints that
 * use byUid report the like and collect flags as 0 when no user is found.
 */
final class KnowledgeApi {

    private static final String A = "/index.php/api/apiarticle/";
    private static final String T = "/index.php/api/apitopic/";
    private static final String V = "/index.php/api/apinewversion/";

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Db db = s.db;

        // ------------------------------------------------ 知识（新版）
        s.on(A + "get_category", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.list("knowledge", "categories")) {
                List<Object> subs = new ArrayList<>();
                for (Map<String, Object> sub : RecordApi.listOf(c.get("sub"))) subs.add(section(db, sub));
                out.add(obj("category_id", c.get("category_id"), "name", c.get("name"), "sub", subs));
            }
            return out;
        });
        s.on(A + "get_category_v2", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> sub : sections(db, r.str("type") == null ? null : r.lng("type", 0))) out.add(section(db, sub));
            return out;
        });
        s.on(A + "get_article_list", r -> {
            long cid = r.lng("category_id", 0);
            long label = r.lng("label", 0);
            List<Object> hot = new ArrayList<>();
            List<Map<String, Object>> rest = new ArrayList<>();
            for (Map<String, Object> a : articles(db)) {
                if (!inCategory(db, a, cid) || label > 0 && L(a.get("label_id")) != label) continue;
                if (L(a.get("hot")) == 1) hot.add(article(db, a));
                else rest.add(a);
            }
            return obj("article_re", hot, "articles", pageOf(db, rest, r.num("start", 0), r.num("count", 20)));
        });
        s.on(A + "get_article_by_label", r -> {
            long label = r.lng("label_id", 0);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : articles(db)) if (L(a.get("label_id")) == label || inCategory(db, a, label)) l.add(a);
            return obj("articles", pageOf(db, l, r.num("start", 0), r.num("count", 50)));
        });
        s.on(A + "get_new_category", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> sub : sections(db, 1L)) out.add(obj("category_id", sub.get("category_id"), "name", sub.get("name"), "icon", sub.get("icon")));
            return out;
        });
        s.on(A + "article_detail_info", r -> {
            Map<String, Object> a = articleOf(db, r.lng("article_id", 0));
            User u = db.byUid(r);
            Map<String, Object> out = article(db, a);
            out.put("iscollect", u != null && u.favorites.contains(L(a.get("article_id"))) ? 1 : 0);
            out.put("islike", u != null && u.likes.contains(L(a.get("article_id"))) ? 1 : 0);
            return out;
        });
        s.on(A + "get_banner", r -> db.list("knowledge", "banners"));
        // 收藏与点赞：知识文章和问答共用（问答的 topic_id 也作 article_id 发来）
        s.on(A + "collect", r -> mark(db, r, true, true));
        s.on(A + "delcollect", r -> mark(db, r, true, false));
        s.on(A + "like", r -> mark(db, r, false, true));
        s.on(A + "delike", r -> mark(db, r, false, false));
        s.on("/index.php/api/apiuser/getcollect", r -> {
            User u = db.auth(r);
            List<Object> out = new ArrayList<>();
            for (long id : u.favorites) {
                Map<String, Object> a = Db.find(articles(db), "article_id", id);
                Map<String, Object> q = Db.find(db.list("questions"), "topic_id", id);
                if (r.num("type", 0) == 2 && a != null) {
                    out.add(obj("topic_id", id, "title", a.get("title"), "icon", a.get("icon"), "views", views(db, a),
                            "cname", S(sectionOf(db, L(a.get("category_id"))).get("name")), "start", a.get("summary")));
                } else if (r.num("type", 0) != 2 && q != null) {
                    out.add(question(db, q));
                }
            }
            return out;
        });
        StubServer.Handler articlePage = r -> {
            Map<String, Object> a = articleOf(db, L(r.seg(r.segs.size() - 1)));
            if (!r.path.contains("share")) db.views.merge(L(a.get("article_id")), 1, Integer::sum);
            StubServer.Reply p = page(S(a.get("title")), S(a.get("content")), List.of(S(a.get("addtime")) + " 阅读 " + views(db, a) + " 赞 " + likes(db, a)));
            if (r.path.contains("share")) return p;
            // 文章页底部的“更多相关文章”走页面里的 app.viewMoreRelatedArticle()
            return StubServer.text("text/html", new String(p.body, java.nio.charset.StandardCharsets.UTF_8)
                    .replace("</body>", "<p><a href=\"javascript:app.viewMoreRelatedArticle()\">更多相关文章</a></p></body>"));
        };
        s.onPrefix(A + "get_article_detail_v2", articlePage);
        s.onPrefix(A + "get_article_detail", articlePage);
        s.onPrefix(A + "get_article_detail_share", articlePage);
        s.onPrefix(T + "topicpages", articlePage);

        // ------------------------------------------------ 知识（旧版，同一批文章按小分类列出）
        s.on(T + "getcounts", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> sub : sections(db, r.str("type") == null ? null : r.lng("type", 0))) {
                out.add(obj("node_id", sub.get("category_id"), "name", sub.get("name"), "num", count(db, L(sub.get("category_id"))), "describe", sub.get("firsttitle")));
            }
            return out;
        });
        s.on(T + "getcategory", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : articles(db)) if (inCategory(db, a, r.lng("category", 0))) l.add(a);
            List<Object> out = new ArrayList<>();
            for (Object o : pageOf(db, l, r.num("start", 0), r.num("count", 20))) {
                Map<?, ?> a = (Map<?, ?>) o;
                out.add(obj("topic_id", a.get("article_id"), "title", a.get("title"), "icon", a.get("icon"), "views", a.get("views")));
            }
            return out;
        });
        s.on(T + "getdetail", r -> {
            Map<String, Object> a = articleOf(db, r.lng("tid", 0));
            long id = L(a.get("article_id"));
            db.views.merge(id, 1, Integer::sum);
            User u = db.byUid(r);
            return obj("topic_id", id, "title", a.get("title"), "content", a.get("content"), "addtime", a.get("addtime"),
                    "view_tag", labelName(db, L(a.get("label_id"))), "icon", a.get("icon"), "xicon", a.get("icon"),
                    "views", views(db, a), "node_id", a.get("category_id"), "likes", likes(db, a),
                    "iscollect", u != null && u.favorites.contains(id) ? 1 : 0, "islike", u != null && u.likes.contains(id) ? 1 : 0);
        });

        // ------------------------------------------------ 问答
        s.on(T + "getallquestion", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> qs = db.list("questions");
            int start = Math.max(0, r.num("start", 0));
            for (int i = start; i < qs.size() && i < start + r.num("count", 30); i++) out.add(question(db, qs.get(i)));
            return out;
        });
        s.on(T + "questiondetail", r -> {
            Map<String, Object> q = questionOf(db, r.lng("tid", 0));
            long id = L(q.get("topic_id"));
            User u = db.byUid(r);
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> cs = db.comments.getOrDefault(id, new ArrayList<>());
            int start = Math.max(0, r.num("start", 0));
            int count = r.num("count", 0) > 0 ? r.num("count", 0) : cs.size();
            for (int i = start; i < cs.size() && i < start + count; i++) list.add(comment(db, cs.get(i), u));
            Map<String, Object> out = question(db, q);
            List<?> icons = (List<?>) q.get("icon");
            out.put("icon", icons == null || icons.isEmpty() ? "" : icons.get(0));
            out.put("icons", icons);
            out.put("iscollect", u != null && u.favorites.contains(id) ? 1 : 0);
            out.put("islike", u != null && u.likes.contains(id) ? 1 : 0);
            out.put("comments", list);
            return out;
        });
        s.on("/index.php/api/apiuser/commentquestion", r -> {
            User u = db.auth(r);
            long tid = L(questionOf(db, r.lng("tid", 0)).get("topic_id"));
            String pic = "";
            Part p = r.files.get("pic");
            if (p != null && p.bytes.length > 0) {
                String key = "files/comment/" + db.nextId() + ".jpg";
                db.uploads.put(key, p.bytes);
                pic = "/" + key;
            }
            long cid = db.nextId();
            db.comments.computeIfAbsent(tid, k -> new ArrayList<>()).add(obj("id", cid, "uid", u.uid, "content", r.need("content"), "pic", pic,
                    "replytime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            r.message = "评论成功";
            return obj("data", obj("cid", String.valueOf(cid), "pic", pic));
        });
        s.on("/index.php/api/apiuser/delcomment", r -> {
            User u = db.auth(r);
            List<Map<String, Object>> cs = db.comments.getOrDefault(r.lng("tid", 0), new ArrayList<>());
            Map<String, Object> c = Db.find(cs, "id", r.lng("cid", 0));
            if (c == null) throw new Fail("1001", "评论不存在");
            if (!u.uid.equals(c.get("uid"))) throw new Fail("1001", "只能删除自己的评论");
            cs.remove(c);
            r.message = "删除成功";
            return null;
        });
        s.on("/index.php/api/apiuser/likecomment", r -> likeComment(db, r, true));
        s.on("/index.php/api/apiuser/delikecomment", r -> likeComment(db, r, false));
        s.onPrefix(T + "questionpages", r -> {
            Map<String, Object> q = questionOf(db, L(r.seg(r.segs.size() - 1)));
            List<String> more = new ArrayList<>();
            for (Map<String, Object> c : db.comments.getOrDefault(L(q.get("topic_id")), new ArrayList<>())) more.add(S(c.get("content")));
            return page(S(q.get("title")), S(q.get("content")), more);
        });

        // ------------------------------------------------ 专题
        s.on(V + "get_ztlist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> z : db.list("subjects")) {
                out.add(obj("id", z.get("id"), "name", z.get("name"), "list_pic", z.get("list_pic"), "detail_pic", z.get("detail_pic")));
            }
            return out;
        });
        s.on(V + "get_ztdetail", r -> {
            Map<String, Object> z = Db.find(db.list("subjects"), "id", r.lng("zt_id", 0));
            if (z == null) throw new Fail("1001", "专题不存在");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : RecordApi.listOf(z.get("articles"))) {
                out.add(obj("id", a.get("id"), "zt_id", z.get("id"), "name", a.get("name"), "pic", a.get("pic"), "des", a.get("des")));
            }
            return out;
        });
        s.on(V + "collect_article", r -> subjectMark(db, r, true));
        s.on(V + "discollect_article", r -> subjectMark(db, r, false));
        s.on(V + "zt_article_info", r -> {
            Map<String, Object> a = subjectArticle(db, r.lng("article_id", 0));
            User u = db.byUid(r);
            return obj("article_id", a.get("id"), "name", a.get("name"), "des", a.get("des"), "share_pic", a.get("pic"),
                    "iscollect", u != null && u.subjectFavorites.contains(L(a.get("id"))) ? 1 : 0,
                    "comments", db.subjectComments.getOrDefault(L(a.get("id")), new ArrayList<>()).size());
        });
        s.on(V + "zt_article_comment", r -> {
            User u = db.auth(r);
            Map<String, Object> a = subjectArticle(db, r.lng("article_id", 0));
            long cid = db.nextId();
            db.subjectComments.computeIfAbsent(L(a.get("id")), k -> new ArrayList<>()).add(obj("id", cid, "uid", u.uid, "nickname", u.nickname,
                    "content", r.need("content"), "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            r.message = "评论成功";
            return obj("id", cid);
        });
        s.on(V + "mycollect_article", r -> {
            User u = db.byUid(r);
            List<Object> out = new ArrayList<>();
            if (u != null) {
                for (long id : u.favorites) {
                    Map<String, Object> a = Db.find(articles(db), "article_id", id);
                    if (a != null) out.add(obj("article_id", id, "name", labelName(db, L(a.get("label_id"))), "des", a.get("title"),
                            "pic", a.get("icon"), "likes", likes(db, a), "views", views(db, a)));
                }
            }
            return out;
        });
        s.on(V + "mycollect_zt", r -> {
            User u = db.byUid(r);
            List<Object> out = new ArrayList<>();
            if (u != null) {
                for (long id : u.subjectFavorites) {
                    Map<String, Object> a = subjectArticle(db, id);
                    out.add(obj("article_id", id, "name", a.get("name"), "des", a.get("des"), "pic", a.get("pic"),
                            "likes", a.get("likes"), "views", a.get("views")));
                }
            }
            return out;
        });
        s.onPrefix(V + "share_zt_detail", r -> {
            Map<String, Object> a = subjectArticle(db, L(r.seg(0)));
            List<String> more = new ArrayList<>();
            for (Map<String, Object> c : db.subjectComments.getOrDefault(L(a.get("id")), new ArrayList<>())) more.add(c.get("nickname") + "：" + c.get("content"));
            StubServer.Reply p = page(S(a.get("name")), S(a.get("content")), more);
            return StubServer.text("text/html", new String(p.body, java.nio.charset.StandardCharsets.UTF_8)
                    .replace("</body>", "<script>function addcomment(id){location.reload();}</script></body>"));
        });
        s.onPrefix(V + "share_zt_list", r -> {
            Map<String, Object> z = Db.find(db.list("subjects"), "id", L(r.seg(0)));
            if (z == null) throw new Fail("1001", "专题不存在");
            List<String> more = new ArrayList<>();
            for (Map<String, Object> a : RecordApi.listOf(z.get("articles"))) more.add(a.get("name") + "：" + a.get("des"));
            return page(S(z.get("name")), "", more);
        });

        // ------------------------------------------------ 推荐、搜索、标签
        s.on(V + "recommend_article_new_v2", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : recommended(db, r.lng("status", 0))) out.add(article(db, a));
            return out;
        });
        s.on(V + "search_article", r -> {
            String key = r.need("keyword");
            db.knowledgeSearch.merge(key, 1, Integer::sum);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : search(db, key)) out.add(article(db, a));
            return out;
        });
        s.on(V + "search_info", r -> {
            List<Object> labels = new ArrayList<>();
            for (Map<String, Object> sub : sections(db, null)) labels.addAll(RecordApi.listOf(sub.get("labels")));
            return obj("labels", labels, "hot", Db.hot(db.knowledgeSearch, 8));
        });
        s.on(V + "get_user_label", r -> {
            User u = db.byUid(r);
            List<String> liked = u == null ? List.of() : List.of(u.likeLabel.split(","));
            List<Object> labels = new ArrayList<>();
            for (Map<String, Object> l : db.list("labels")) {
                labels.add(obj("label_id", S(l.get("label_id")), "label_name", l.get("label_name"),
                        "islike", liked.contains(S(l.get("label_id"))) || liked.contains(S(l.get("label_name"))) ? 1 : 0));
            }
            return obj("status", u == null ? 0 : u.prePregnantStatus, "labels", labels);
        });
        s.on(V + "get_pregnancy_test", r -> db.list("self_test", "tests"));
        s.on(V + "get_advice", r -> {
            int percent = r.num("percent", 0);
            String advice = "";
            long best = -1;
            for (Map<String, Object> a : db.list("advice")) {
                if (percent >= L(a.get("min")) && L(a.get("min")) > best) {
                    best = L(a.get("min"));
                    advice = S(a.get("advice"));
                }
            }
            return obj("advice", advice, "percent", percent);
        });
        s.on(V + "c_banner", r -> db.list("circle_banners"));
        s.on(T + "index_words", r -> db.map("alert_words"));
        s.on("/index.php/api/appcompany/survey", r -> db.map("survey"));
        s.on("/index.php/api/other/ShowTag", r -> db.list("health_tags"));

        // ------------------------------------------------ 首页：按状态取配置，文章按当前点赞数推荐
        s.on("/index.php/api/apinewshop/HomeMess", r -> {
            String status = r.str("status", "default");
            Map<String, Object> conf = db.map("home", status);
            if (conf.isEmpty()) conf = db.map("home", "default");
            Map<String, Object> out = new LinkedHashMap<>();
            Map<String, Object> tag = map(conf.get("tag_model"));
            out.put("tag_model", obj("open", L(tag.get("open")), "data", tag.get("data")));
            Map<String, Object> banner = map(conf.get("banner_model"));
            List<Object> banners = new ArrayList<>();
            for (Object id : listRaw(banner.get("banners"))) {
                Map<String, Object> b = Db.find(db.list("mall", "banners"), "id", L(id));
                if (b != null) banners.add(b);
            }
            out.put("banner_model", obj("open", L(banner.get("open")), "data", banners));
            Map<String, Object> shop = map(conf.get("shop_tag"));
            out.put("shop_tag", obj("open", L(shop.get("open")), "data", Db.find(db.list("mall", "specials"), "ac_id", L(shop.get("ac_id")))));
            out.put("hot_product", obj("open", L(map(conf.get("hot_product")).get("open")), "data", db.list("mall", "hot_product")));
            Map<String, Object> arts = map(conf.get("article_list"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : recommended(db, r.lng("status", 0))) {
                if (list.size() < L(arts.get("count"))) list.add(article(db, a));
            }
            out.put("article_list", obj("open", L(arts.get("open")), "data", list));
            return out;
        });
        // 首页弹窗：每个用户每张只弹一次；没有可弹的就答失败，app 便不弹窗
        s.on("/index.php/api/apinewshop/homeBanner", r -> {
            User u = db.byUid(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : db.list("home_banners")) {
                if (u == null || u.seenPopups.add(L(b.get("id")))) out.add(b);
            }
            if (out.isEmpty()) throw new Fail("1001", "暂无弹窗");
            return out;
        });

        // ------------------------------------------------ 社区：动态标签、敏感词、分享页、搜索
        s.on("/index.php/api/apiapp/checkwords", r -> {
            db.auth(r);
            List<Object> ok = new ArrayList<>();
            for (String k : new String[]{"tago", "tagt", "tagth"}) {
                String tag = r.str(k);
                if (tag != null && !sensitive(db, tag)) ok.add(tag);
            }
            return ok;
        });
        s.on("/index.php/api/apiapp/addfeedtag", r -> {
            User u = db.auth(r);
            String feed = r.need("feedid");
            List<Object> tags = new ArrayList<>();
            for (String k : new String[]{"tago", "tagt", "tagth"}) if (r.str(k) != null && !sensitive(db, r.str(k))) tags.add(r.str(k));
            db.feedTags.put(feed, obj("feedid", feed, "uid", u.uid, "tags", tags,
                    "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            r.message = "保存成功";
            return obj("tags", tags);
        });
        s.on("/index.php/api/other/actionsearchfeed", r -> {
            String tag = r.need("view_tag");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : db.feedTags.values()) {
                if (!((List<?>) f.get("tags")).contains(tag)) continue;
                User author = db.users.get(S(f.get("uid")));
                out.add(obj("feeid", f.get("feedid"), "comments", 0, "liked", 0, "create_time", f.get("create_time"),
                        "icon_url", author == null ? "" : author.avatar, "creator", author == null ? "" : author.nickname,
                        "share_link", "/index.php/api/other/actionpieceshare/" + f.get("feedid"), "title", String.join(" ", (List<String>) f.get("tags"))));
            }
            return out;
        });
        s.on("/index.php/api/other/actionpieceshare", r -> "/index.php/api/other/actionpieceshare/" + r.need("feedid"));
        s.onPrefix("/index.php/api/other/actionpieceshare", r -> {
            Map<String, Object> f = db.feedTags.get(r.seg(0));
            return page("好贴分享", "来自社区的分享", f == null ? List.of() : List.of(S(f.get("tags"))));
        });
        s.on("/index.php/api/apiapp/searchgoods", r -> {
            String key = r.need("keyword");
            db.searchCounts.merge(key, 1, Integer::sum);
            List<Object> arts = new ArrayList<>();
            for (Map<String, Object> a : search(db, key)) arts.add(article(db, a));
            List<Object> goods = new ArrayList<>();
            for (Map<String, Object> p : db.list("products")) {
                if (S(p.get("name")).contains(key) || S(p.get("long_name")).contains(key)) goods.add(ShopApi.goods(p));
            }
            return obj("title", arts, "goods", goods);
        });

        // ------------------------------------------------ 邀请、问诊
        s.on("/index.php/api/other/sharefriend", r -> "/index.php/api/apiuser/sharepage/" + db.auth(r).uid);
        s.onPrefix("/index.php/api/apiuser/sharepage", r -> {
            User u = db.users.get(r.seg(0));
            return page("邀请好友得礼券", u == null ? "" : u.nickname + " 邀请你一起记录经期、科学备孕", List.of("邀请码：" + r.seg(0)));
        });
        s.on("/index.php/api/appcompany/cy_h5", r -> "/index.php/api/appcompany/cy_h5/" + r.str("uid", "0"));
        s.on("/index.php/api/appcompany/cy_url", r -> "/index.php/api/appcompany/cy_url/" + db.auth(r).uid);
        StubServer.Handler cy = r -> page(S(db.at("pages", "cy", "title")), S(db.at("pages", "cy", "content")), List.of("用户 " + r.seg(0)));
        s.onPrefix("/index.php/api/appcompany/cy_h5", cy);
        s.onPrefix("/index.php/api/appcompany/cy_url", cy);

        // 新版本检查：当前版本低于种子里的版本时答 true
        s.on("/index.php/api/appcompany/test_version", r -> {
            String[] cur = r.str("version", "0").split("\\.");
            String[] latest = S(db.at("version", r.str("platform", "android"))).split("\\.");
            for (int i = 0; i < Math.max(cur.length, latest.length); i++) {
                long a = i < cur.length ? L(cur[i]) : 0;
                long b = i < latest.length ? L(latest[i]) : 0;
                if (a != b) return a < b;
            }
            return false;
        });

        // ------------------------------------------------ 其他网页
        s.on("/index.php/api/apinewuser/point_rule", r -> seedPage(db, "point_rule"));
        s.on("/index.php/api/other/findhtml", r -> seedPage(db, "findhtml"));
        s.on(V + "temperature_pregnant", r -> seedPage(db, "temperature_pregnant"));
        s.on("/index.php/api/apiapp/tubebaby", r -> seedPage(db, "tubebaby"));
        s.on("/index.php/api/apiapp/showpage", r -> seedPage(db, "showpage"));
        s.onPrefix("/index.php/api/other/health", r -> seedPage(db, "health"));
        s.onPrefix("/index.php/api/appcompany/survey_page", r -> seedPage(db, "survey_page"));
        for (String p : new String[]{"agreement", "direction", "aboutus"}) s.onPrefix("/index.php/api/app/" + p, r -> seedPage(db, p));
        // 备孕测试页：答完调 app.jumpToTestResult(题数, 答案)
        s.onPrefix("/index.php/api/apitestQuestion/pregnancy_test", r -> {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>备孕测试</title></head><body><form id=\"f\">");
            for (Map<String, Object> q : db.list("self_test", "questions")) {
                sb.append("<p>").append(StubServer.esc(q.get("question"))).append("</p>");
                List<Map<String, Object>> opts = RecordApi.listOf(q.get("answers"));
                for (int i = 0; i < opts.size(); i++) {
                    sb.append("<label><input type=\"radio\" name=\"q").append(q.get("id")).append("\" value=\"").append(i).append("\">")
                            .append(StubServer.esc(opts.get(i).get("text"))).append("</label>");
                }
            }
            sb.append("</form><button onclick=\"done()\">提交</button><script>function done(){var a=[];")
                    .append("var ins=document.querySelectorAll('input:checked');for(var i=0;i<ins.length;i++){a.push({id:parseInt(ins[i].name.substring(1)),answer:parseInt(ins[i].value)});}")
                    .append("app.jumpToTestResult(a.length,JSON.stringify(a));}</script></body></html>");
            return StubServer.text("text/html", sb.toString());
        });
    }

    // ---------------------------------------------------------------- 文章

    static List<Map<String, Object>> articles(Db db) {
        return db.list("knowledge", "articles");
    }

    static Map<String, Object> articleOf(Db db, long id) {
        Map<String, Object> a = Db.find(articles(db), "article_id", id);
        if (a == null) throw new Fail("1001", "文章不存在");
        return a;
    }

    /** 文章：新旧解析类要的字段都给（id 与 article_id 同值）。 */
    static Map<String, Object> article(Db db, Map<String, Object> a) {
        long id = L(a.get("article_id"));
        return obj("id", id, "article_id", id, "category_id", a.get("category_id"), "label_id", a.get("label_id"),
                "label_name", labelName(db, L(a.get("label_id"))), "title", a.get("title"), "summary", a.get("summary"),
                "icon", a.get("icon"), "category_icon", sectionOf(db, L(a.get("category_id"))).get("icon"),
                "likes", likes(db, a), "views", views(db, a), "favorites", favorites(db, id), "addtime", a.get("addtime"));
    }

    static int likes(Db db, Map<String, Object> a) {
        long id = L(a.containsKey("article_id") ? a.get("article_id") : a.get("topic_id"));
        int n = (int) L(a.get("likes"));
        for (User u : db.users.values()) if (u.likes.contains(id)) n++;
        return n;
    }

    static int views(Db db, Map<String, Object> a) {
        return (int) L(a.get("views")) + db.views.getOrDefault(L(a.get("article_id")), 0);
    }

    static int favorites(Db db, long id) {
        int n = 0;
        for (User u : db.users.values()) if (u.favorites.contains(id)) n++;
        return n;
    }

    private static List<Object> pageOf(Db db, List<Map<String, Object>> l, int start, int count) {
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, start); i < l.size() && out.size() < count; i++) out.add(article(db, l.get(i)));
        return out;
    }

    /** 当前阶段（status）的文章，点赞多的在前；没有对应的就全部。 */
    static List<Map<String, Object>> recommended(Db db, long status) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : articles(db)) {
            for (Object st : listRaw(a.get("status"))) if (L(st) == status) l.add(a);
        }
        if (l.isEmpty()) l.addAll(articles(db));
        l.sort(Comparator.comparingInt((Map<String, Object> a) -> -likes(db, a)).thenComparingLong(a -> L(a.get("article_id"))));
        return l;
    }

    static List<Map<String, Object>> search(Db db, String key) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : articles(db)) {
            if (S(a.get("title")).contains(key) || S(a.get("summary")).contains(key) || S(a.get("content")).contains(key)
                    || labelName(db, L(a.get("label_id"))).contains(key)) l.add(a);
        }
        return l;
    }

    /** 小分类（category_id）、大分类（其下所有小分类）或标签。 */
    private static boolean inCategory(Db db, Map<String, Object> a, long id) {
        long cid = L(a.get("category_id"));
        if (cid == id || L(a.get("label_id")) == id) return true;
        for (Map<String, Object> c : db.list("knowledge", "categories")) {
            if (L(c.get("category_id")) == id && Db.find(RecordApi.listOf(c.get("sub")), "category_id", cid) != null) return true;
        }
        return false;
    }

    /** 小分类，type 为 null 时不分状态。 */
    static List<Map<String, Object>> sections(Db db, Long type) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : db.list("knowledge", "categories")) {
            if (type == null || L(c.get("type")) == type) l.addAll(RecordApi.listOf(c.get("sub")));
        }
        return l;
    }

    private static Map<String, Object> sectionOf(Db db, long cid) {
        Map<String, Object> s = Db.find(sections(db, null), "category_id", cid);
        return s == null ? new LinkedHashMap<>() : s;
    }

    private static Map<String, Object> section(Db db, Map<String, Object> sub) {
        return obj("category_id", sub.get("category_id"), "name", sub.get("name"), "firsttitle", sub.get("firsttitle"),
                "icon", sub.get("icon"), "listnum", count(db, L(sub.get("category_id"))), "labels", sub.get("labels"));
    }

    private static int count(Db db, long cid) {
        int n = 0;
        for (Map<String, Object> a : articles(db)) if (L(a.get("category_id")) == cid) n++;
        return n;
    }

    static String labelName(Db db, long lid) {
        for (Map<String, Object> sub : sections(db, null)) {
            Map<String, Object> l = Db.find(RecordApi.listOf(sub.get("labels")), "label_id", lid);
            if (l != null) return S(l.get("label_name"));
        }
        return "";
    }

    private static Object mark(Db db, Req r, boolean favorite, boolean on) {
        User u = db.auth(r);
        long id = r.lng("article_id", 0);
        if (Db.find(articles(db), "article_id", id) == null && Db.find(db.list("questions"), "topic_id", id) == null) throw new Fail("1001", "文章不存在");
        if (favorite) {
            if (on) u.favorites.add(id);
            else u.favorites.remove(id);
            r.message = on ? "收藏成功" : "已取消收藏";
            return obj("favorites", favorites(db, id));
        }
        if (on) u.likes.add(id);
        else u.likes.remove(id);
        r.message = on ? "点赞成功" : "已取消点赞";
        Map<String, Object> a = Db.find(articles(db), "article_id", id);
        return obj("likes", likes(db, a != null ? a : Db.find(db.list("questions"), "topic_id", id)));
    }

    // ---------------------------------------------------------------- 问答

    private static Map<String, Object> questionOf(Db db, long id) {
        Map<String, Object> q = Db.find(db.list("questions"), "topic_id", id);
        if (q == null) throw new Fail("1001", "问题不存在");
        return q;
    }

    private static Map<String, Object> question(Db db, Map<String, Object> q) {
        long id = L(q.get("topic_id"));
        int n = db.comments.getOrDefault(id, new ArrayList<>()).size();
        return obj("topic_id", id, "id", id, "title", q.get("title"), "content", q.get("content"), "addtime", q.get("addtime"),
                "likes", likes(db, q), "comments", n, "comment_count", n, "icon", q.get("icon"));
    }

    private static Map<String, Object> comment(Db db, Map<String, Object> c, User viewer) {
        User author = db.users.get(S(c.get("uid")));
        long id = L(c.get("id"));
        java.util.Set<String> likers = db.commentLikes.getOrDefault(id, java.util.Set.of());
        return obj("id", id, "uid", c.get("uid"), "content", c.get("content"), "avatar", author == null ? "" : author.avatar,
                "replytime", c.get("replytime"), "nickname", author == null ? "" : author.nickname,
                "islike_comment", viewer != null && likers.contains(viewer.uid) ? 1 : 0,
                "is_self", viewer != null && viewer.uid.equals(c.get("uid")) ? 1 : 0, "likes", likers.size(), "pic", c.get("pic"));
    }

    private static Object likeComment(Db db, Req r, boolean on) {
        User u = db.auth(r);
        long cid = r.lng("cid", 0);
        boolean found = false;
        for (List<Map<String, Object>> cs : db.comments.values()) if (Db.find(cs, "id", cid) != null) found = true;
        if (!found) throw new Fail("1001", "评论不存在");
        java.util.Set<String> likers = db.commentLikes.computeIfAbsent(cid, k -> new java.util.LinkedHashSet<>());
        if (on) likers.add(u.uid);
        else likers.remove(u.uid);
        return obj("likes", likers.size());
    }

    // ---------------------------------------------------------------- 专题

    private static Map<String, Object> subjectArticle(Db db, long id) {
        for (Map<String, Object> z : db.list("subjects")) {
            Map<String, Object> a = Db.find(RecordApi.listOf(z.get("articles")), "id", id);
            if (a != null) return a;
        }
        throw new Fail("1001", "文章不存在");
    }

    private static Object subjectMark(Db db, Req r, boolean on) {
        User u = db.auth(r);
        long id = L(subjectArticle(db, r.lng("article_id", 0)).get("id"));
        if (on) u.subjectFavorites.add(id);
        else u.subjectFavorites.remove(id);
        r.message = on ? "收藏成功" : "已取消收藏";
        return obj("count", u.subjectFavorites.size());
    }

    // ---------------------------------------------------------------- 零碎

    private static boolean sensitive(Db db, String s) {
        for (Object w : db.values("sensitive_words")) if (s.contains(S(w))) return true;
        return false;
    }

    private static StubServer.Reply seedPage(Db db, String key) {
        Map<String, Object> p = db.map("pages", key);
        if (p.isEmpty()) throw new Fail("1001", "页面不存在");
        return page(S(p.get("title")), S(p.get("content")), null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> listRaw(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
