// 替身：被指到本服务器的外部主机——七牛表单上传（POST / ，字段 token、key、file）、淘宝联盟开放平台
// （/router/rest，按 method 参数区分）、远程配置 config.plist、数据统计主机，以及广告配置接口。
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Db.D;
import static stubserver.Db.L;
import static stubserver.Db.S;
import static stubserver.StubServer.obj;

/**
 * Registers handlers on the given StubServer that answer in place of outside hosts, keeping
 * uploads, usage rows and seeded catalog, config and ad data in the shared Db. Upload tokens
 * minted by qiniuToken are checked by validQiniuToken with the same HMAC key, so a token passes
 * only when its signature matches and its deadline is still ahead. The Taobao and plist handlers
 * read seeded Db data and pass it through StubServer.absolute with the request base before
 * replying.
 */
final class OutsideApi {

    private static final byte[] QINIU_SECRET = "stub-qiniu-secret".getBytes(StandardCharsets.UTF_8);

    static void register(StubServer s) {
        Db db = s.db;

        // 七牛表单上传：凭证须是本服务器发的、未过期；答 key 和 hash（七牛的 etag 算法）
        s.on("/", r -> {
            if (!"POST".equals(r.method)) return qiniu(404, obj("error", "no such file or directory"));
            if (!validQiniuToken(r.str("token"))) return qiniu(401, obj("error", "bad token"));
            Part file = r.files.get("file");
            if (file == null || file.bytes.length == 0) return qiniu(400, obj("error", "file is empty"));
            String hash = etag(file.bytes);
            String key = r.str("key", hash);
            db.uploads.put(key, file.bytes);
            return qiniu(200, obj("key", key, "hash", hash));
        });

        // 淘宝联盟：选品库商品和关键词搜索，答开放平台的 JSON
        s.on("/router/rest", r -> {
            // No app_key, timestamp or sign parameter is read, so unsigned calls succeed here,
            // while the Taobao open platform rejects a request whose signature is missing or
            // wrong.
            String method = r.str("method", "");
            int page = Math.max(1, r.num("page_no", 1));
            int size = Math.max(1, r.num("page_size", 20));
            List<Map<String, Object>> items = new ArrayList<>();
            String resp;
            String listKey;
            if (method.equals("taobao.tbk.uatm.favorites.item.get")) {
                Object ids = db.at("taobao", "favorites", r.str("favorites_id", ""));
                if (!(ids instanceof List)) return tbkError(r, 15, "选品库不存在");
                for (Object id : (List<?>) ids) {
                    Map<String, Object> it = Db.find(db.list("taobao", "items"), "num_iid", L(id));
                    if (it != null) items.add(it);
                }
                resp = "tbk_uatm_favorites_item_get_response";
                listKey = "uatm_tbk_item";
            } else if (method.equals("taobao.tbk.item.get")) {
                String q = r.str("q", "");
                for (Map<String, Object> it : db.list("taobao", "items")) if (S(it.get("title")).contains(q)) items.add(it);
                String sort = r.str("sort", "");
                if (sort.contains("price")) {
                    items.sort(Comparator.comparingDouble(it -> D(it.get("zk_final_price"))));
                    if (sort.endsWith("des") || sort.endsWith("dec")) java.util.Collections.reverse(items);
                } else if (sort.contains("sales")) {
                    items.sort(Comparator.comparingLong(it -> -L(it.get("volume"))));
                }
                resp = "tbk_item_get_response";
                listKey = "n_tbk_item";
            } else {
                return tbkError(r, 22, "Invalid method");
            }
            int from = (page - 1) * size;
            List<Map<String, Object>> part = from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
            return StubServer.json(200, StubServer.absolute(obj(resp, obj("results", obj(listKey, part), "total_results", items.size())), r.base));
        });
        s.onPrefix("/index.php/api/apinewshop/tbitem", r -> {
            Map<String, Object> it = Db.find(db.list("taobao", "items"), "num_iid", L(r.seg(0)));
            if (it == null) throw new StubServer.Fail("1001", "商品不存在");
            return StubServer.page(S(it.get("title")), S(db.at("pages", "tbitem", "content")), List.of("¥" + it.get("zk_final_price"), S(it.get("nick"))));
        });

        // 远程配置：种子里的 config 写成 plist
        s.on("/uploads/file/config.plist", r -> {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
                    + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n");
            plist(StubServer.absolute(db.map("config"), r.base), sb);
            return StubServer.text("application/xml", sb.append("</plist>\n").toString());
        });

        // 数据统计主机：收下应用的使用统计
        StubServer.Handler analysis = r -> {
            if (r.str("u_id") == null) throw new StubServer.Fail("1001", "缺少参数 u_id");
            Map<String, Object> row = new java.util.LinkedHashMap<>(r.params);
            row.put("kind", "user_analysis");
            db.analysis.add(row);
            return obj("id", db.analysis.size());
        };
        s.on("/bbs_collect/public/index/index/index_test", analysis);
        s.on("/bbs_collect/public/index.php", analysis);

        // 广告位配置：token 是 md5(device)
        s.on("/index.php/api/apiad/get_config", r -> {
            String device = r.need("device");
            if (!StubServer.md5(device).equals(r.str("token"))) throw new StubServer.Fail("1001", "签名错误");
            return db.map("ads");
        });
    }

    /** 七牛上传凭证：accessKey:签名:编码后的上传策略（scope、deadline）。 */
    static String qiniuToken(Db db) {
        String policy = "{\"scope\":\"" + S(db.at("qiniu", "bucket")) + "\",\"deadline\":" + (Instant.now().getEpochSecond() + 3600) + "}";
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return "stub:" + b64(hmac(encoded)) + ":" + encoded;
    }

    private static boolean validQiniuToken(String token) {
        if (token == null) return false;
        String[] p = token.split(":");
        if (p.length != 3 || !p[1].equals(b64(hmac(p[2])))) return false;
        try {
            Map<?, ?> policy = StubServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8), Map.class);
            return L(policy.get("deadline")) > Instant.now().getEpochSecond();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Reply qiniu(int status, Object body) {
        Reply rep = StubServer.json(status, body);
        rep.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
        rep.headers.put("X-Log", "stub");
        return rep;
    }

    private static Reply tbkError(Req r, int code, String msg) {
        return StubServer.json(200, obj("error_response", obj("code", code, "msg", msg, "request_id", Long.toHexString(System.nanoTime()))));
    }

    /** 七牛 etag：每 4MB 一块取 sha1；一块时前缀 0x16，多块时对各块 sha1 再 sha1，前缀 0x96。 */
    private static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            List<byte[]> sums = new ArrayList<>();
            for (int i = 0; i < Math.max(1, data.length); i += block) {
                sums.add(MessageDigest.getInstance("SHA-1").digest(java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            }
            byte[] out = new byte[21];
            if (sums.size() == 1) {
                out[0] = 0x16;
                System.arraycopy(sums.get(0), 0, out, 1, 20);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (byte[] b : sums) all.update(b);
                out[0] = (byte) 0x96;
                System.arraycopy(all.digest(), 0, out, 1, 20);
            }
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SECRET, "HmacSHA1"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static void plist(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append("<dict>\n");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append("<key>").append(StubServer.esc(e.getKey())).append("</key>\n");
                plist(e.getValue(), sb);
            }
            sb.append("</dict>\n");
        } else if (o instanceof Collection) {
            sb.append("<array>\n");
            for (Object v : (Collection<?>) o) plist(v, sb);
            sb.append("</array>\n");
        } else if (o instanceof Boolean) {
            sb.append((Boolean) o ? "<true/>\n" : "<false/>\n");
        } else if (o instanceof Long || o instanceof Integer) {
            sb.append("<integer>").append(o).append("</integer>\n");
        } else if (o instanceof Number) {
            sb.append("<real>").append(o).append("</real>\n");
        } else {
            sb.append("<string>").append(StubServer.esc(o)).append("</string>\n");
        }
    }
}
