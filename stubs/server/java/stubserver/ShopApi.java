// 替身（应用自己的 HTTP 服务器）：商城接口——商品、购物车、收货地址、结算与订单、支付（答未支付）、优惠券，
// 以及新商城的横幅、首页、专题、热搜。
package stubserver;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Db.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.Db.D;
import static stubserver.Db.L;
import static stubserver.Db.S;
import static stubserver.Db.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;

final class ShopApi {

    private static final String P = "/index.php/api/apishop/";
    private static final String N = "/index.php/api/apinewshop/";

    static void register(StubServer s) {
        Db db = s.db;

        // ------------------------------------------------ 商品
        s.on(P + "getproducts2", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.list("products")) out.add(goods(p));
            return out;
        });
        s.on(P + "t_product2", r -> {
            List<Object> out = new ArrayList<>();
            for (Object id : db.values("shop", "main_products")) {
                Map<String, Object> p = Db.find(db.list("products"), "id", L(id));
                if (p != null) out.add(goods(p));
            }
            return out;
        });
        s.on(P + "product_detail", r -> {
            Map<String, Object> p = product(db, r.lng("pro_id", 0));
            Map<String, Object> out = goods(p);
            Map<String, Object> pics = new LinkedHashMap<>();
            List<Object> longPics = KnowledgeApi.listRaw(p.get("long_pic"));
            for (int i = 0; i < longPics.size(); i++) pics.put(String.valueOf(i + 1), obj("url", longPics.get(i)));
            out.put("long_pic_count", longPics.size());
            out.put("long_pic", pics);
            return out;
        });
        s.onPrefix(P + "product_share", r -> {
            Map<String, Object> p = product(db, L(r.seg(0)));
            return page(S(p.get("name")), S(p.get("long_name")), List.of("¥" + price(p)));
        });

        // ------------------------------------------------ 购物车（只按勾选的商品结算）
        s.on(P + "chart_addone", r -> {
            User u = db.auth(r);
            long id = L(product(db, r.lng("pro_id", 0)).get("id"));
            u.cart.merge(id, 1, Integer::sum);
            u.cartSelected.add(id);
            r.message = "已加入购物车";
            return cartCount(u);
        });
        s.on(P + "chart_operation", r -> {
            User u = db.auth(r);
            long id = inCart(u, r);
            int n = u.cart.get(id) + (r.num("type", 1) == 1 ? 1 : -1);
            if (n < 1) throw new Fail("1001", "数量不能少于1");
            u.cart.put(id, n);
            u.cartSelected.add(id);
            return totals(db, u, 0, id);
        });
        s.on(P + "chart_del", r -> {
            User u = db.auth(r);
            long id = inCart(u, r);
            u.cart.remove(id);
            u.cartSelected.remove(id);
            r.message = "删除成功";
            return totals(db, u, 0, id);
        });
        s.on(P + "chart_single_select", r -> {
            User u = db.auth(r);
            long id = inCart(u, r);
            if (r.num("type", 1) == 1) u.cartSelected.add(id);
            else u.cartSelected.remove(id);
            return totals(db, u, 0, id);
        });
        s.on(P + "chart_all_select", r -> {
            User u = db.auth(r);
            if (r.num("type", 1) == 1) u.cartSelected.addAll(u.cart.keySet());
            else u.cartSelected.clear();
            return totals(db, u, 0, null);
        });
        s.on(P + "mychart", r -> {
            User u = db.byUid(r);
            Map<String, Object> t = totals(db, u, 0, null);
            List<Object> items = new ArrayList<>();
            if (u != null) for (long id : u.cart.keySet()) items.add(cartItem(db, u, id));
            return obj("all_num", t.get("all_num"), "total_fee", t.get("total_fee"), "post_fee", t.get("post_fee"), "charts", items);
        });
        s.on(P + "mall_index_num", r -> {
            User u = db.byUid(r);
            int coupons = 0;
            if (u != null) for (Map<String, Object> c : u.coupons) if (state(c) == 0) coupons++;
            return obj("chart_num", u == null ? 0 : cartCount(u), "coupon_num", coupons);
        });

        // ------------------------------------------------ 结算、订单、支付
        s.on(P + "balance_new", r -> {
            User u = db.auth(r);
            double product = D(totals(db, u, 0, null).get("product_fee"));
            List<Object> usable = new ArrayList<>();
            Map<String, Object> best = null;
            for (Map<String, Object> c : u.coupons) {
                if (!usable(c, product)) continue;
                usable.add(c);
                if (best == null || D(c.get("price")) > D(best.get("price"))) best = c;
            }
            double discount = best == null ? 0 : D(best.get("price"));
            Map<String, Object> t = totals(db, u, discount, null);
            List<Object> items = new ArrayList<>();
            for (long id : u.cart.keySet()) if (u.cartSelected.contains(id)) items.add(cartItem(db, u, id));
            t.put("coupon_num", usable.size());
            t.put("default_coupon_id", best == null ? "0" : S(best.get("user_coupon_id")));
            t.put("default_discount", t.get("discount"));
            t.put("pro_list", items);
            t.put("coupon_list", usable);
            Map<String, Object> address = defaultAddress(u);
            if (address != null) t.put("address", address);
            return t;
        });
        s.on(P + "select_coupon", r -> {
            User u = db.auth(r);
            double product = D(totals(db, u, 0, null).get("product_fee"));
            Map<String, Object> c = Db.find(u.coupons, "user_coupon_id", r.lng("user_coupon_id", 0));
            if (r.lng("user_coupon_id", 0) != 0 && (c == null || !usable(c, product))) throw new Fail("1001", "优惠券不可用");
            return totals(db, u, c == null ? 0 : D(c.get("price")), null);
        });
        s.on(P + "submit_order", r -> {
            User u = db.auth(r);
            List<Object> items = new ArrayList<>();
            for (long id : u.cart.keySet()) if (u.cartSelected.contains(id)) items.add(cartItem(db, u, id));
            if (items.isEmpty()) throw new Fail("1001", "请选择商品");
            Map<String, Object> address = Db.find(u.addresses, "address_id", r.lng("address_id", 0));
            if (address == null) throw new Fail("1001", "请填写收货地址");
            double product = D(totals(db, u, 0, null).get("product_fee"));
            Map<String, Object> coupon = Db.find(u.coupons, "user_coupon_id", r.lng("user_coupon_id", 0));
            if (coupon != null && !usable(coupon, product)) throw new Fail("1001", "优惠券不可用");
            Map<String, Object> t = totals(db, u, coupon == null ? 0 : D(coupon.get("price")), null);
            if (coupon != null) coupon.put("coupon_status", 1);
            String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + db.nextId();
            List<Object> contents = db.values("shop", "invoice_contents");
            int fp = r.num("fp_content", 0);
            Map<String, Object> order = obj("order_no", no, "status", 1, "addtime", Instant.now().getEpochSecond(), "paytime", 0, "sendtime", 0,
                    "express", "", "express_no", "", "fp_type", r.num("fp_type", 0), "fp_head", r.str("fp_head", ""),
                    "fp_details", fp >= 0 && fp < contents.size() ? S(contents.get(fp)) : "", "pay_type", 0,
                    "user_coupon_id", coupon == null ? 0 : L(coupon.get("user_coupon_id")), "pro_list", items);
            order.putAll(t);
            order.putAll(address);
            u.orders.add(0, order);
            for (Object o : items) {
                long id = L(((Map<?, ?>) o).get("id"));
                u.cart.remove(id);
                u.cartSelected.remove(id);
            }
            r.message = "下单成功";
            return no;
        });
        s.on(P + "myorder", r -> {
            User u = db.auth(r);
            Map<String, Object> out = new LinkedHashMap<>();
            for (int k = 1; k < 4; k++) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> o : u.orders) if (L(o.get("status")) == k) l.add(o);
                out.put(String.valueOf(k), l);
            }
            return out;
        });
        s.on(P + "order_detail", r -> order(db.auth(r), r));
        s.on(P + "del_order", r -> {
            User u = db.auth(r);
            Map<String, Object> o = order(u, r);
            u.orders.remove(o);
            Map<String, Object> c = Db.find(u.coupons, "user_coupon_id", L(o.get("user_coupon_id")));
            if (c != null && L(o.get("status")) == 1) c.put("coupon_status", 0);
            r.message = "订单已删除";
            return null;
        });
        // 支付：给出微信支付下单的参数，订单保持未支付
        s.on(P + "pay", r -> {
            User u = db.auth(r);
            Map<String, Object> o = order(u, r);
            if (L(o.get("status")) != 1) throw new Fail("1001", "订单不是待支付状态");
            if (r.num("pay_type", 0) == 1 || r.num("pay_type", 0) == 2) o.put("pay_type", r.num("pay_type", 0));
            String nonce = StubServer.md5(o.get("order_no") + "" + db.random.nextLong()).substring(0, 16);
            long ts = Instant.now().getEpochSecond();
            r.message = "订单未支付";
            return obj("order_no", o.get("order_no"), "status", 1, "paid", 0, "total_fee", o.get("total_fee"),
                    "appid", "wxstub", "partnerid", "1000000001", "prepayid", "wx" + o.get("order_no"), "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", String.valueOf(ts),
                    "sign", StubServer.md5("prepayid=wx" + o.get("order_no") + "&noncestr=" + nonce + "&timestamp=" + ts).toUpperCase());
        });

        // ------------------------------------------------ 收货地址
        s.on(P + "address_add", r -> {
            User u = db.auth(r);
            Map<String, Object> a = obj("address_id", db.nextId(), "uid", u.uid);
            fillAddress(u, a, r);
            u.addresses.add(a);
            if (u.addresses.size() == 1) a.put("is_default", 1);
            r.message = "添加成功";
            return address(a);
        });
        s.on(P + "address_edit", r -> {
            User u = db.auth(r);
            Map<String, Object> a = Db.find(u.addresses, "address_id", r.lng("address_id", 0));
            if (a == null) throw new Fail("1001", "地址不存在");
            fillAddress(u, a, r);
            r.message = "修改成功";
            return address(a);
        });
        s.on(P + "address_del", r -> {
            User u = db.auth(r);
            Map<String, Object> a = Db.find(u.addresses, "address_id", r.lng("address_id", 0));
            if (a == null) throw new Fail("1001", "地址不存在");
            u.addresses.remove(a);
            if (L(a.get("is_default")) == 1 && !u.addresses.isEmpty()) u.addresses.get(0).put("is_default", 1);
            r.message = "删除成功";
            return null;
        });
        s.on(P + "get_address_list", r -> {
            User u = db.byUid(r);
            List<Object> out = new ArrayList<>();
            if (u == null) return out;
            Map<String, Object> d = defaultAddress(u);
            if (d != null) out.add(d);
            for (Map<String, Object> a : u.addresses) if (L(a.get("is_default")) != 1) out.add(address(a));
            return out;
        });
        s.on(P + "get_default_address", r -> {
            User u = db.byUid(r);
            Map<String, Object> d = u == null ? null : defaultAddress(u);
            if (d == null) throw new Fail("1001", "还没有收货地址");
            return d;
        });

        // ------------------------------------------------ 优惠券：精币兑换
        StubServer.Handler couponList = r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.list("coupons")) out.add(new LinkedHashMap<>(c));
            return out;
        };
        s.on(P + "coupon_list", couponList);
        s.on(P + "coupon_exchange", r -> {
            User u = db.auth(r);
            Map<String, Object> c = Db.find(db.list("coupons"), "coupon_id", r.lng("coupon_id", 0));
            if (c == null) throw new Fail("1001", "优惠券不存在");
            int cost = (int) L(c.get("exchange_point"));
            if (u.points < cost) throw new Fail("1004", "精币不足");
            db.credit(u, -cost, 0, "兑换" + c.get("coupon_name"));
            long now = Instant.now().getEpochSecond();
            Map<String, Object> mine = new LinkedHashMap<>(c);
            mine.put("user_coupon_id", db.nextId());
            mine.put("coupon_status", 0);
            mine.put("exchange_time", now);
            mine.put("deadline", now + L(c.get("available_period")) * 86400);
            u.coupons.add(0, mine);
            r.message = "兑换成功";
            return obj("user_coupon_id", mine.get("user_coupon_id"), "all_point", u.points);
        });
        s.on(P + "mycoupon", r -> {
            User u = db.auth(r);
            List<Object> used = new ArrayList<>();
            List<Object> usable = new ArrayList<>();
            for (Map<String, Object> c : u.coupons) {
                if (state(c) == 0) usable.add(c);
                else if (state(c) == 2) used.add(c);
            }
            return obj("0", obj("count", used.size(), "list", used), "1", obj("count", usable.size(), "list", usable));
        });
        s.on(P + "mycoupon2", r -> {
            User u = db.auth(r);
            List<List<Object>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (Map<String, Object> c : u.coupons) groups.get(state(c)).add(c);
            return obj("available", groups.get(0), "outtime", groups.get(1), "used", groups.get(2));
        });

        // ------------------------------------------------ 新商城
        s.on(N + "get_banner", r -> db.list("mall", "banners"));
        s.on(N + "shop_home", r -> {
            List<Object> tags = new ArrayList<>();
            for (Map<String, Object> t : db.list("mall", "tags")) {
                tags.add(obj("id", t.get("id"), "model_name", t.get("model_name"), "adzone_id_ad", t.get("adzone_id_ad"), "model_key_ios", t.get("model_key_ios")));
            }
            List<Map<String, Object>> specials = db.list("mall", "specials");
            return obj("tag", tags, "activity", db.map("mall", "activity"), "hot_product", db.list("mall", "hot_product"),
                    "spe", specials.isEmpty() ? null : specials.get(0));
        });
        s.on(N + "special_list", r -> {
            long tag = r.lng("tag_id", 0);
            Map<String, Object> t = Db.find(db.list("mall", "tags"), "id", tag);
            List<Map<String, Object>> children = t == null ? new ArrayList<>() : RecordApi.listOf(t.get("children"));
            List<Long> ids = new ArrayList<>();
            ids.add(tag);
            for (Map<String, Object> c : children) ids.add(L(c.get("id")));
            return obj("tag_list", children, "list_data", specials(db, ids, r.num("page", 1)));
        });
        s.on(N + "getChildList", r -> obj("tag_list", new ArrayList<>(), "list_data", specials(db, List.of(r.lng("tag_id", 0)), r.num("page", 1))));
        s.on(N + "hotSearch", r -> {
            List<Object> out = new ArrayList<>();
            for (String w : Db.hot(db.searchCounts, 10)) out.add(obj("hotTag", w));
            return out;
        });
        s.on(N + "getUrl", r -> {
            if (r.str("uid") != null) db.auth(r);
            Map<String, Object> b = Db.find(db.list("mall", "banners"), "id", r.lng("id", 0));
            if (b == null) b = Db.find(db.list("home_banners"), "id", r.lng("id", 0));
            if (b == null || S(b.get("url")).isEmpty()) throw new Fail("1001", "活动不存在");
            String url = S(b.get("url"));
            if (r.str("uid") != null) url += (url.contains("?") ? "&" : "?") + "uid=" + r.str("uid");
            return obj("url", url, "type", L(b.get("jump_type")));
        });
        StubServer.Handler special = r -> {
            long id = r.str("acid") != null ? r.lng("acid", 0) : L(r.seg(0));
            Map<String, Object> sp = Db.find(db.list("mall", "specials"), "ac_id", id);
            if (sp == null) throw new Fail("1001", "专题不存在");
            return page(S(sp.get("title")), S(sp.get("content")), List.of(S(sp.get("sum"))));
        };
        s.on(N + "cat_info", special);
        s.onPrefix(N + "shareShopArticle", special);
    }

    /** GoodsData 解析的商品字段。 */
    static Map<String, Object> goods(Map<String, Object> p) {
        return obj("id", p.get("id"), "name", p.get("name"), "long_name", p.get("long_name"), "price", D(p.get("price")),
                "vip_price", D(p.get("vip_price")), "remain_time", L(p.get("remain_time")), "pic", p.get("pic"),
                "pro_status", L(p.get("pro_status")), "type", L(p.get("type")), "banner", p.get("banner"));
    }

    private static Map<String, Object> product(Db db, long id) {
        Map<String, Object> p = Db.find(db.list("products"), "id", id);
        if (p == null) throw new Fail("1001", "商品不存在");
        return p;
    }

    private static double price(Map<String, Object> p) {
        return L(p.get("type")) == 1 ? D(p.get("vip_price")) : D(p.get("price"));
    }

    private static long inCart(User u, Req r) {
        long id = r.lng("pro_id", 0);
        if (!u.cart.containsKey(id)) throw new Fail("1001", "购物车里没有这件商品");
        return id;
    }

    private static int cartCount(User u) {
        int n = 0;
        for (int c : u.cart.values()) n += c;
        return n;
    }

    private static Map<String, Object> cartItem(Db db, User u, long id) {
        Map<String, Object> g = goods(product(db, id));
        g.put("num", u.cart.get(id));
        g.put("inchart", u.cartSelected.contains(id) ? 1 : 0);
        return g;
    }

    /** 勾选商品的金额：满额包邮，优惠不超过商品金额。 */
    private static Map<String, Object> totals(Db db, User u, double discount, Long proId) {
        double product = 0;
        int all = 0;
        if (u != null) {
            for (Map.Entry<Long, Integer> e : u.cart.entrySet()) {
                if (!u.cartSelected.contains(e.getKey())) continue;
                product += price(product(db, e.getKey())) * e.getValue();
                all += e.getValue();
            }
        }
        double post = product > 0 && product < D(db.at("shop", "free_post_over")) ? D(db.at("shop", "post_fee")) : 0;
        double off = Math.min(discount, product);
        return obj("total_fee", money(product + post - off), "post_fee", money(post), "product_fee", money(product),
                "discount", money(off), "all_num", all, "pro_num", proId == null || u == null ? 0 : u.cart.getOrDefault(proId, 0));
    }

    /** 0 未使用，1 已过期，2 已使用。 */
    private static int state(Map<String, Object> c) {
        if (L(c.get("coupon_status")) == 1) return 2;
        return L(c.get("deadline")) < Instant.now().getEpochSecond() ? 1 : 0;
    }

    private static boolean usable(Map<String, Object> c, double productFee) {
        return state(c) == 0 && productFee > 0 && productFee >= D(c.get("min_fee"));
    }

    private static Map<String, Object> order(User u, Req r) {
        Map<String, Object> o = null;
        for (Map<String, Object> x : u.orders) if (S(x.get("order_no")).equals(r.str("order_no"))) o = x;
        if (o == null) throw new Fail("1001", "订单不存在");
        return o;
    }

    private static void fillAddress(User u, Map<String, Object> a, Req r) {
        a.put("name", r.need("name"));
        a.put("phone", r.need("phone"));
        a.put("address", r.need("address"));
        boolean def = r.num("is_default", 0) == 1;
        if (def) for (Map<String, Object> o : u.addresses) o.put("is_default", 0);
        a.put("is_default", def ? 1 : L(a.get("is_default")));
    }

    /** AddressData 解析的地址字段（address_id 与 id 同值）。 */
    private static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>(a);
        out.put("id", a.get("address_id"));
        return out;
    }

    private static Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : u.addresses) if (L(a.get("is_default")) == 1) return address(a);
        return u.addresses.isEmpty() ? null : address(u.addresses.get(0));
    }

    private static List<Object> specials(Db db, List<Long> tags, int page) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> sp : db.list("mall", "specials")) if (tags.contains(L(sp.get("tag_id")))) l.add(sp);
        int from = Math.max(0, (page - 1) * 10);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }
}
