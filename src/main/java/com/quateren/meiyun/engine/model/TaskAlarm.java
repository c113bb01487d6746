/*
 * xUtils database entity stored in the TaskAlarm2 table. It describes an alarm: an hour string,
 * flags for open and once, a day count, an interval, notification texts and an article id. It is
 * built either from explicit values or from a JSON object. setValue refreshes an existing object
 * from JSON but changes only some of the fields.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.util.Date;

import org.json.JSONObject;

@Table(name = "TaskAlarm2")
public class TaskAlarm {
	/**
	 * Primary key with auto-increment turned off, so the caller must supply a unique id for each
	 * row.
	 */
	@Id(column = "id")
	@NoAutoIncrement
	@Unique
	private int id;
	/**
	 * Defaults to the moment the object is created. No constructor or setValue call changes it.
	 */
	private Date date = new Date();
	private String hourTime;
	private int days;
	private int isOpen;
	private String name;
	private int once;
	private String notifyContent;
	private String notifyExplain;
	private int interval;
	private long article_id = 0;

	public long getArticle_id() {
		return article_id;
	}

	public void setArticle_id(long article_id) {
		this.article_id = article_id;
	}

	public TaskAlarm() {

	}


	/**
	 * Stores every argument as given. date keeps its creation-time default.
	 */
	public TaskAlarm(int id, String hourTime, int isOpen, int days, int once, int interval,String name, String notifyContent, String notifyExplain,long article_id) {
		this.id = id;
		this.hourTime = hourTime;
		this.isOpen = isOpen;
		this.days = days;
		this.once = once;
		this.name = name;
		this.interval = interval;
		this.notifyContent = notifyContent;
		this.notifyExplain=notifyExplain;
        this.article_id=article_id;
	}

	/**
	 * Maps the JSON keys time, open, one, notifyname and explain onto hourTime, isOpen, once,
	 * notifyContent and notifyExplain. days and interval are fixed at 1. A missing key gives 0 for
	 * numbers and an empty string for text, because of the opt methods.
	 */
	public TaskAlarm(JSONObject jsonObject) {
		this(jsonObject.optInt("id"), jsonObject.optString("time"), jsonObject.optInt("open"), 1, jsonObject.optInt("one"), 1, jsonObject.optString("name"), jsonObject.optString("notifyname"), jsonObject.optString("explain"),jsonObject.optLong("article_id"));
	}

	/**
	 * Updates only id, hourTime, name, notifyContent, once, isOpen and notifyExplain. Unlike the
	 * JSON constructor, it leaves days, interval, date and article_id unchanged.
	 */
	public void setValue(JSONObject json) {
		id = json.optInt("id");
		hourTime = json.optString("time");
		name = json.optString("name");

		notifyContent = json.optString("notifyname");

		once = json.optInt("one");
		isOpen = json.optInt("open");
		notifyExplain=json.optString("explain");
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getHourTime() {
		return hourTime;
	}

	public void setHourTime(String hourTime) {
		this.hourTime = hourTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOnce() {
		return once;
	}

	public void setOnce(int once) {
		this.once = once;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public String getNotifyExplain() {
		return notifyExplain;
	}

	public void setNotifyExplain(String notifyExplain) {
		this.notifyExplain = notifyExplain;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public String toString() {
		return "TaskAlarm{" +
				"id=" + id +
				", date=" + date +
				", hourTime='" + hourTime + '\'' +
				", days=" + days +
				", isOpen=" + isOpen +
				", name='" + name + '\'' +
				", once=" + once +
				", notifyContent='" + notifyContent + '\'' +
				", notifyExplain='" + notifyExplain + '\'' +
				", interval=" + interval +
				", article_id=" + article_id +
				'}';
	}
}
