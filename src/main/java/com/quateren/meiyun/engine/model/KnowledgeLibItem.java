/*
 * Holds one knowledge library node in public id, title, count and description fields, built
 * directly or from a JSON category.
 */
package com.quateren.meiyun.engine.model;

import org.json.JSONObject;

public class KnowledgeLibItem {
    public String id;
    public String title;
    public String describe;
    public int count;

    /**
     * Leaves text fields null and count 0.
     */
    public KnowledgeLibItem(){

    }

    public KnowledgeLibItem(String id, String title, int count, String describe){
        this.id = id;
        this.title = title;
        this.count = count;
        this.describe = describe;
    }

    /**
     * Reads node_id, name, num and describe; absent keys give empty strings and a count of 0.
     */
    public KnowledgeLibItem(JSONObject category){
        this(category.optString("node_id"),
                category.optString("name"),
                category.optInt("num"),
                category.optString("describe")
        );
    }

    @Override
    public String toString() {
        return "KnowledgeLibItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", count=" + count +
                ", describe='" + describe + '\'' +
                '}';
    }
}
