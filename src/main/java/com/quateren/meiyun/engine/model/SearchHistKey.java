/*
 * Maps one row of the SearchHistKey table through the xUtils annotations. @Id marks the int
 * primary key, which has no accessor here, and key holds the searched text.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 一条搜索历史，存在表 SearchHistKey 里；id 自增，越新的越大。
 */
@Table(name = "SearchHistKey")
public class SearchHistKey {
    @Id
    private int id;
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
