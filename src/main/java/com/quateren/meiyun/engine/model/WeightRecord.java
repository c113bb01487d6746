/*
 * xUtils database entity in the userWeightRecord table. It holds one weight entry for a user, with
 * a date string and a time value. saveState tracks whether the row has been uploaded or is still
 * waiting to be added, deleted or changed.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "userWeightRecord")
public class WeightRecord {

    public static final int state_upload = -1; // 数据已经上传
    public static final int state_add = 0; // 数据刚刚添加
    public static final int state_delete = 1; // 数据将要删除（还没有删除）
    public static final int state_modify = 2; // 数据将要修改 (还没有修改)

    public WeightRecord() {

    }

    /**
     * Stores recordData in date and recordTime in mark. wId is left at 0.
     */
    public WeightRecord(String uid, String recordData, long recordTime, float weight, int saveState) {
        this.uid = uid;
        this.date = recordData;
        this.mark = recordTime;
        this.saveState = saveState;
        this.weight = weight;
    }

    /**
     * 记录的id
     **/
    @Id
    private int wId;
    /**
     * 用户id
     **/
    private String uid;

    /**
     * 日期
     **/
    private String date;
    /**
     * 记录时间
     **/
    private long mark;

    /**
     * 记录的体重
     **/
    private float weight;

    /**
     * 保存状态  添加时 0， 提交成功时 -1，删除是 1，修改时 2
     */
    private int saveState = state_add;

    public int getwId() {
        return wId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setwId(int wId) {
        this.wId = wId;
    }

    /**
     * The accessors for recordData and recordTime read and write the date and mark fields.
     */
    public String getRecordData() {
        return date;
    }

    public void setRecordData(String recordData) {
        this.date = recordData;
    }

    public long getRecordTime() {
        return mark;
    }

    public void setRecordTime(long recordTime) {
        this.mark = recordTime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Takes any int, with no check against the four state constants.
     */
    public void setSaveState(int state) {
        this.saveState = state;
    }

    public int getSaveState() {
        return saveState;
    }
}
