/*
 * Bean with four string fields for a subject: an id, a name and two picture fields, which are
 * presumably for a list view and a detail view. It is filled through the setters and has no
 * validation.
 */
package com.quateren.meiyun.engine.model;

public class Subject {
	private String subId;
	private String subName;
	private String subList_pic;
	private String subDetail_pic;

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getSubList_pic() {
		return subList_pic;
	}

	public void setSubList_pic(String subList_pic) {
		this.subList_pic = subList_pic;
	}

	public String getSubDetail_pic() {
		return subDetail_pic;
	}

	public void setSubDetail_pic(String subDetail_pic) {
		this.subDetail_pic = subDetail_pic;
	}

	/**
	 * Quotes each string field, so a null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "Subject{" +
				"subId='" + subId + '\'' +
				", subName='" + subName + '\'' +
				", subList_pic='" + subList_pic + '\'' +
				", subDetail_pic='" + subDetail_pic + '\'' +
				'}';
	}
}
