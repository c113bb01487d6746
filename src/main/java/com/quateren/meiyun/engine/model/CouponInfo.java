/*
 * Holds one coupon built from values or from a JSON object. The JSON constructor fills the seven
 * catalogue fields through the field constructor, then sets the five per-user fields directly:
 * deadline, status, user coupon id, exchange time and available period.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

public class CouponInfo {
	
	public int coupon_id;
	public String coupon_name;
	public double price;
	public String scene;
	public int exchange_point;
	public String exchange_des;
	public int coupon_type;
	
	public long deadline;
	public int coupon_status;
	public int user_coupon_id;
	public long exchange_time;
	public int available_period;
	
	
	/**
	 * Leaves every field at its Java default of 0, 0.0 or null.
	 */
	public CouponInfo(){
		
	}
	
	public CouponInfo(int coupon_id, String coupon_name, double price, String scene,
			int exchange_point, String exchange_des,int coupon_type) {
		super();
		this.coupon_id = coupon_id;
		this.coupon_name = coupon_name;
		this.price = price;
		this.scene = scene;
		this.exchange_point = exchange_point;
		this.exchange_des = exchange_des;
		this.coupon_type  = coupon_type;
	}
	
	public CouponInfo(JSONObject obj){
		// Absent keys become 0 or an empty string through optInt, optLong and optString, but
		// optDouble gives NaN for an absent price.
		this(obj.optInt("coupon_id"), obj.optString("coupon_name"),
				obj.optDouble("price"), obj.optString("scene"),
				obj.optInt("exchange_point"), obj.optString("exchange_des"),obj.optInt("coupon_type"));
				
				this.deadline = obj.optLong("deadline");
				this.coupon_status = obj.optInt("coupon_status");
				this.user_coupon_id = obj.optInt("user_coupon_id");
				this.exchange_time = obj.optLong("exchange_time");
				this.available_period = obj.optInt("available_period");
	}
}
