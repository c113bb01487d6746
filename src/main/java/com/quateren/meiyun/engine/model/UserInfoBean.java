/*
 * Models the signed-in user: saveUser turns a login-style JSON response into a bean and writes it
 * as the single row of its table, and GlobalManager later reads it back by the userid column.
 * Setters let screens edit the profile, cycle settings and binding ids in memory. The binding
 * checks treat null, empty and "0" alike as unbound. getCommUser maps the same id, nickname and
 * avatar onto the community SDK's user type.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.quateren.meiyun.manager.GlobalManager;
import com.umeng.comm.core.beans.CommUser;

import org.json.JSONObject;

/**
 * 当前登录用户。存在表 UserInfoBean 里，主键列是 "userid"（RequestHandler 按它更新头像），
 * 表里只保留当前登录的这一个用户。
 */
@Table(name = "UserInfoBean")
public class UserInfoBean implements Cloneable {
    /**
     * The id comes straight from the server's uid with no auto increment, so a bean saved without
     * it has no usable key.
     */
    @Id(column = "userid")
    @NoAutoIncrement
    private String userId;
    private String token;
    private String phone;
    private String nickname;
    private String avatar;
    private String birthday;
    private int age;
    private int height;
    private float weight;
    private String startMentrualTime; // 最近一次月经开始日 yyyy-MM-dd
    private int mentralPeriod;        // 月经周期(天)
    private int mentrualDays;         // 经期天数
    private String wxOpenId;
    private String qqOpenId;
    private String sinaOpenId;

    public UserInfoBean() {
    }

    /**
     * 登录、注册、找回密码、三方登录的返回数据都从这里解析并存库。键名与上传资料时用的参数名一致：
     * uid, token, phone, nickname, avatar, birthday, age, height, weight,
     * auntStartTime(月经开始日), menstrualCycle(周期), auntCycle(经期天数),
     * wx_openid, qq_openid, sina_openid。缺少或为 null 的字符串键得到 null，缺少的数字得到 0。
     * 存库时先清掉旧用户，再存这一个。
     */
    public static UserInfoBean saveUser(JSONObject json) {
        UserInfoBean user = new UserInfoBean();
        user.userId = optString(json, "uid");
        user.token = optString(json, "token");
        user.phone = optString(json, "phone");
        user.nickname = optString(json, "nickname");
        user.avatar = optString(json, "avatar");
        user.birthday = optString(json, "birthday");
        // optInt returns 0 for a missing key or a value that is not a number.
        user.age = json.optInt("age");
        user.height = json.optInt("height");
        // A missing weight falls back to 0, and the double is narrowed to float.
        user.weight = (float) json.optDouble("weight", 0);
        String start = optString(json, "auntStartTime");
        // An empty or missing start date is stored as null, so callers only need a null check.
        user.startMentrualTime = start == null || start.isEmpty() ? null : start;
        user.mentralPeriod = json.optInt("menstrualCycle");
        user.mentrualDays = json.optInt("auntCycle");
        user.wxOpenId = optString(json, "wx_openid");
        user.qqOpenId = optString(json, "qq_openid");
        user.sinaOpenId = optString(json, "sina_openid");
        try {
            // Deleting every row first keeps exactly one user in the table; if deleteAll throws,
            // save is skipped because both calls share the try block.
            GlobalManager.getManager().getFinalDb().deleteAll(UserInfoBean.class);
            GlobalManager.getManager().getFinalDb().save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The bean is returned even when the database write failed, so the caller still gets the
        // parsed values.
        return user;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for an absent key and for an explicit JSON null, and each case gives
        // null instead of optString's fallback text.
        return json.isNull(key) ? null : json.optString(key);
    }

    // 三方 openid 解绑后被置为 "0"
    private static boolean isBound(String value) {
        // For example null, "" and "0" give false, while any other text, such as a real openid,
        // gives true.
        return value != null && value.length() > 0 && !"0".equals(value);
    }

    /**
     * 这个用户在社区里的身份：社区用户 id 就是用户 id，名字和头像取昵称和头像。
     * 每次调用都新建一个对象。
     */
    public CommUser getCommUser() {
        // Values are copied at call time, so a later setNickname or setAvatar does not reach a
        // CommUser built earlier.
        CommUser commUser = new CommUser();
        commUser.id = userId;
        commUser.name = nickname;
        commUser.iconUrl = avatar;
        return commUser;
    }

    public boolean isBindPhone() {
        // A phone stored as "0" therefore counts as not bound, the same as the third-party ids.
        return isBound(phone);
    }

    public boolean isBindwechat() {
        return isBound(wxOpenId);
    }

    public boolean isBindqq() {
        return isBound(qqOpenId);
    }

    public boolean isBindsina() {
        return isBound(sinaOpenId);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getStartMentrualTime() {
        return startMentrualTime;
    }

    public void setStartMentrualTime(String startMentrualTime) {
        this.startMentrualTime = startMentrualTime;
    }

    public int getMentralPeriod() {
        return mentralPeriod;
    }

    public void setMentralPeriod(int mentralPeriod) {
        this.mentralPeriod = mentralPeriod;
    }

    public int getMentrualDays() {
        return mentrualDays;
    }

    public void setMentrualDays(int mentrualDays) {
        this.mentrualDays = mentrualDays;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getSinaOpenId() {
        return sinaOpenId;
    }

    public void setSinaOpenId(String sinaOpenId) {
        this.sinaOpenId = sinaOpenId;
    }

    /**
     * 浅拷贝；所有字段都是基本类型或字符串，副本改动不影响原对象。
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", startMentrualTime='" + startMentrualTime + '\'' +
                ", mentralPeriod=" + mentralPeriod +
                ", mentrualDays=" + mentrualDays +
                ", wxOpenId='" + wxOpenId + '\'' +
                ", qqOpenId='" + qqOpenId + '\'' +
                ", sinaOpenId='" + sinaOpenId + '\'' +
                '}';
    }
}
