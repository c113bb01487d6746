/*
 * Holds one shipping address. The JSON constructor delegates to the value constructor and then
 * sets the id. Apart from that, only setId and setIsDefault change fields after construction.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

/**
 * 收货地址。
 */
public class AddressData {
    /**
     * 0 when built with the value constructor or when address_id is missing, because optInt
     * defaults to 0.
     */
    private int id;
    private String uid;
    private String name;
    private String phone;
    private String address;
    private boolean isDefault;

    public AddressData(String uid, String name, String phone, String address, boolean isDefault) {
        this.uid = uid;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.isDefault = isDefault;
    }

    /**
     * 键名与增改地址时上传的参数一致：address_id, uid, name, phone, address, is_default。
     * 只有 is_default 为 1 才是默认地址。订单里的地址字段也平铺在订单对象上，用同样的键名。
     */
    public AddressData(JSONObject json) {
        // optString gives "" for missing keys, and optInt also parses a numeric string, so "1"
        // counts as default while 2 or a missing key gives false.
        this(json.optString("uid"), json.optString("name"), json.optString("phone"),
                json.optString("address"), json.optInt("is_default") == 1);
        // Set after this(...) because the value constructor takes no id.
        this.id = json.optInt("address_id");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return "AddressData{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
