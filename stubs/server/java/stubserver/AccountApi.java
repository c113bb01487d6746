// 替身（应用自己的 HTTP 服务器）：账号接口——验证码、登录注册、密码、第三方登录与绑定、手机号绑定、资料与头像。
package stubserver;

import java.util.Map;

import stubserver.Db.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

final class AccountApi {

    private static final String U = "/index.php/api/apinewuser/";

    static void register(StubServer s) {
        Db db = s.db;

        // 验证码：每个号码一个，登录、注册、找回密码、绑定时核对
        s.on(U + "get_logincode2", r -> {
            String phone = r.need("phone");
            if (!StubServer.sign16(phone + r.str("dt", "")).equals(r.str("sign"))) throw new Fail("1001", "签名错误");
            db.issueCode(phone);
            r.message = "验证码已发送";
            return null;
        });
        s.on(U + "getcode", r -> {
            String phone = r.need("phone");
            User u = db.byPhone(phone);
            if (r.num("type", 0) == 0 && u != null && u.password != null) throw new Fail("1004", "该手机号已注册");
            if (r.num("type", 0) == 1 && u == null) throw new Fail("1002", "该手机号未注册");
            db.issueCode(phone);
            r.message = "验证码已发送";
            return null;
        });
        s.on(U + "get_bindcode2", r -> {
            db.auth(r);
            String phone = r.need("phone");
            if (!StubServer.sign16(phone + r.str("dt", "")).equals(r.str("sign"))) throw new Fail("1001", "签名错误");
            db.issueCode(phone);
            r.message = "验证码已发送";
            return null;
        });

        // 登录与注册：每次登录换新 token，旧 token 随即失效
        s.on(U + "login_by_code", r -> {
            String phone = r.need("phone");
            db.checkCode(phone, r.need("code"));
            User u = db.byPhone(phone);
            if (u == null) {
                u = db.newUser();
                u.phone = phone;
            }
            return login(db, u, r);
        });
        s.on(U + "login", r -> {
            User u = db.byPhone(r.need("phone"));
            if (u == null || u.password == null || !u.password.equals(r.str("password"))) throw new Fail("1002", "手机号或密码错误");
            return login(db, u, r);
        });
        s.on(U + "signup", r -> {
            String phone = r.need("phone");
            String pwd = r.need("password");
            User u = db.byPhone(phone);
            if (u != null && u.password != null) throw new Fail("1004", "该手机号已注册");
            db.checkCode(phone, r.need("code"));
            if (u == null) {
                u = db.newUser();
                u.phone = phone;
            }
            u.password = pwd;
            r.message = "注册成功";
            return login(db, u, r);
        });
        s.on(U + "findpass", r -> {
            String phone = r.need("phone");
            User u = db.byPhone(phone);
            if (u == null) throw new Fail("1002", "该手机号未注册");
            db.checkCode(phone, r.need("code"));
            u.password = r.need("newpassword");
            r.message = "密码已重置";
            return login(db, u, r);
        });
        s.on(U + "newthirdlogin", r -> {
            String platform = r.need("platform");
            String openid = r.need("openid");
            if (!StubServer.sign16("yuejing" + openid).equals(r.str("sign"))) throw new Fail("1001", "签名错误");
            User u = db.byOpenid(platform, openid);
            if (u == null) {
                u = db.newUser();
                u.openids.put(platform, openid);
            }
            if (u.avatar.isEmpty() && r.str("avatar") != null) u.avatar = r.str("avatar");
            return login(db, u, r);
        });
        s.on(U + "changepass", r -> {
            User u = db.auth(r);
            if (u.password != null && !u.password.equals(r.str("oldpassword"))) throw new Fail("1002", "原密码错误");
            u.password = r.need("newpassword");
            r.message = "密码修改成功";
            return null;
        });
        s.on(U + "set_password", r -> {
            User u = db.auth(r);
            if (u.phone == null) throw new Fail("1001", "请先绑定手机号");
            u.password = r.need("password");
            r.message = "设置成功";
            return null;
        });
        s.on(U + "logout", r -> {
            db.auth(r).token = null;
            r.message = "已退出登录";
            return null;
        });

        // 手机号绑定：号码在别的账号上时答 1005，确认后用 rebind / rebind_new 转过来
        StubServer.Handler bind = r -> {
            User u = db.auth(r);
            String phone = r.need("phone");
            User other = db.byPhone(phone);
            if (other != null && other != u && !r.path.endsWith("rebind")) throw new Fail("1005", "该手机号已绑定其他账号");
            db.checkCode(phone, r.need("code"));
            if (other != null && other != u) other.phone = null;
            u.phone = phone;
            if (r.str("password") != null) u.password = r.str("password");
            r.message = "绑定成功";
            return obj("point", db.once(u, "phone"));
        };
        s.on(U + "binduser", bind);
        s.on(U + "rebind", bind);
        s.on(U + "verify_oldcode", r -> {
            User u = db.auth(r);
            String phone = r.need("phone");
            if (!phone.equals(u.phone)) throw new Fail("1001", "手机号与账号不符");
            db.checkCode(phone, r.need("code"));
            r.message = "验证成功";
            return null;
        });
        s.on(U + "verify_newcode", r -> {
            User u = db.auth(r);
            String phone = r.need("phone");
            User other = db.byPhone(phone);
            if (other != null && other != u) throw new Fail("1005", "该手机号已绑定其他账号");
            db.checkCode(phone, r.need("code"));
            u.phone = phone;
            r.message = "修改成功";
            return null;
        });
        StubServer.Handler bindPhone = r -> {
            User u = db.auth(r);
            String phone = r.need("phone");
            User other = db.byPhone(phone);
            if (other != null && other != u && r.path.endsWith("bind_phone")) throw new Fail("1005", "该手机号已绑定其他账号");
            db.checkCode(phone, r.need("code"));
            if (other != null && other != u) other.phone = null;
            u.phone = phone;
            r.message = "绑定成功";
            return obj("point", db.once(u, "phone"));
        };
        s.on(U + "bind_phone", bindPhone);
        s.on(U + "rebind_new", bindPhone);

        // 第三方账号绑定与解绑（platform 为 wx / qq / sina）
        s.on(U + "thirdbind", r -> {
            User u = db.auth(r);
            String platform = r.need("platform");
            String openid = r.need("openid");
            User other = db.byOpenid(platform, openid);
            if (other != null && other != u) throw new Fail("1005", "该账号已绑定其他用户");
            u.openids.put(platform, openid);
            r.message = "绑定成功";
            return obj("point", db.once(u, platform));
        });
        s.on(U + "unbind_third", r -> {
            User u = db.auth(r);
            String platform = r.need("platform");
            if (u.openids.remove(platform) == null) throw new Fail("1001", "未绑定该账号");
            r.message = "解绑成功";
            return null;
        });

        // 资料与头像
        s.on("/index.php/api/apiuser/changeinfo", r -> {
            User u = db.auth(r);
            int point = 0;
            if (r.str("nickname") != null && !r.str("nickname").equals(u.nickname)) {
                u.nickname = r.str("nickname");
                point += db.once(u, "nickname");
            }
            if (r.str("birthday") != null) u.birthday = r.str("birthday");
            if (r.str("age") != null) u.age = r.num("age", u.age);
            if (r.str("height") != null) u.height = r.num("height", u.height);
            if (r.str("weight") != null) u.weight = r.dbl("weight", u.weight);
            if (r.str("auntStartTime") != null) u.auntStartTime = r.str("auntStartTime");
            if (r.str("menstrualCycle") != null) u.menstrualCycle = r.num("menstrualCycle", u.menstrualCycle);
            if (r.str("auntCycle") != null) u.auntCycle = r.num("auntCycle", u.auntCycle);
            if (r.str("is_rule") != null) u.isRule = r.num("is_rule", u.isRule);
            if (r.str("yuejing_status") != null) u.yuejingStatus = r.num("yuejing_status", u.yuejingStatus);
            if (r.str("pre_pregnant_status") != null) u.prePregnantStatus = r.num("pre_pregnant_status", 0);
            if (r.str("like_label") != null) u.likeLabel = r.str("like_label");
            Map<String, Object> out = u.json();
            out.put("point", point);
            r.message = "修改成功";
            return out;
        });
        s.on("/index.php/api/apiuser/uploadimg", r -> {
            User u = db.auth(r);
            Part p = r.files.get("avatar");
            if (p == null || p.bytes.length == 0) throw new Fail("1001", "缺少头像文件");
            String key = "files/avatar/" + u.uid + "/" + db.nextId() + ".jpg";
            db.uploads.put(key, p.bytes);
            u.avatar = "/" + key;
            r.message = "头像已更新";
            return obj("url", u.avatar, "point", db.once(u, "avatar"));
        });
    }

    /** 登录成功：新 token；首次登录加分，is_add / add_point / des 供应用弹出提示。 */
    private static Map<String, Object> login(Db db, User u, Req r) {
        u.token = db.newToken();
        int add = db.once(u, "login");
        Map<String, Object> out = u.json();
        out.put("is_add", add > 0 ? 1 : 0);
        out.put("add_point", add);
        if (add > 0) out.put("des", "首次登录奖励" + add + "精币");
        if ("成功".equals(r.message)) r.message = "登录成功";
        return out;
    }
}
