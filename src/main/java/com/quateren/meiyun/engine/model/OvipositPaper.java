/*
 * Stores one record of a reading, timestamp, local file path and server image address, both as an
 * xUtils table row and as an object built locally or from server JSON. The saveState field tracks
 * sync status: objects from the no-argument and local constructors start at state_add, while
 * objects parsed from JSON are marked state_upload. The local constructor falls back to the file
 * path when no server address is given.
 */
package com.quateren.meiyun.engine.model;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

@Table(name = "OvipositPaper")
public class OvipositPaper {

    public static final int state_normal = 1;
    public static final int state_strongest = 2;
    public static final int state_to_week = 3;
    /**
     * Marks records parsed from server JSON, kept apart from the add, delete and modify values 0
     * to 2.
     */
    public static final int state_upload = -1;
    //评测结果保存状态：未上传
    public static final int state_add = 0;
    //评测结果保存状态：删除
    public static final int state_delete = 1;
    //评测结果保存状态：修改
    public static final int state_modify = 2;

    @Id
    private int id;//ID

    private String uid;//用户uid
    /**
     * The default is state_add, so objects from the no-argument and local constructors count as
     * not yet uploaded.
     */
    private int saveState = state_add;//评测结果保存状态
    private int plsz_id;//原数据服务器id
    private long mark;//读数
    private int status;//状态
    private long time;//时间戳
    private int is_hide = 0;//是否隐藏
    private String file_path;//文件路径
    private String url_path;//上传之后的服务器图片地址
    private int lh;

    public OvipositPaper() {
    }

    /**
     * An empty or null url_path falls back to file_path, so file_path "/a.jpg" with url_path ""
     * stores "/a.jpg" in both fields.
     */
    public OvipositPaper(long mark, long time, String file_path, String url_path,int lh) {
        this.mark = mark;
        this.time = time;
        this.file_path = file_path;
        if(TextUtils.isEmpty(url_path)) {
            this.url_path = file_path;
        }else{
            this.url_path = url_path;
        }
        this.lh = lh;
    }

    public OvipositPaper(String uid, int plsz_id, long mark, int status, long time, int is_hide, String file_path, String url_path, int lh, int saveState){
        this.uid = uid;
        this.plsz_id = plsz_id;
        this.mark = mark;
        this.status = status;
        this.time = time;
        this.is_hide = is_hide;
        this.file_path = file_path;
        this.url_path = url_path;
        this.lh = lh;
        this.saveState = saveState;
    }

    /**
     * uid stays null and saveState becomes state_upload; absent keys give 0 for numbers and empty
     * strings for paths, per org.json's opt methods.
     */
    public OvipositPaper(JSONObject jsonObject){
        this(null, jsonObject.optInt("plsz_id"),
                jsonObject.optLong("mark"), jsonObject.optInt("status"), jsonObject.optLong("time"),
                jsonObject.optInt("is_hide"), jsonObject.optString("file_path"), jsonObject.optString("url_path"),
                jsonObject.optInt("lh"), state_upload);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlsz_id() {
        return plsz_id;
    }

    public void setPlsz_id(int plsz_id) {
        this.plsz_id = plsz_id;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getUrl_path() {
        return url_path;
    }

    public void setUrl_path(String url_path) {
        this.url_path = url_path;
    }

    public int getLh() {
        return lh;
    }

    public void setLh(int lh) {
        this.lh = lh;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSaveState() {
        return saveState;
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }
}
