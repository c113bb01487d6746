/*
 * Holds one credit history entry, and the JSON keys points and describe fill the point and desc
 * fields.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

public class CreditInfo {

	public int point;
	public int type;
	public String date;
	public String desc;

	public CreditInfo(int point, int type, String date, String desc) {
		super();
		this.point = point;
		this.type = type;
		this.date = date;
		this.desc = desc;
	}
	public CreditInfo(JSONObject obj){
		// Absent keys give 0 or an empty string instead of throwing.
		this(obj.optInt("points"), obj.optInt("type"),obj.optString("date"),obj.optString("describe"));
	}
}
