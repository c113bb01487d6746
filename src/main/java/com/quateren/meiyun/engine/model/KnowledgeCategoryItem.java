/*
 * Builds a knowledge category entry whose subtitle text and subtitle index are kept in step
 * through the shared PlistLoader.modules array. One constructor looks the text up from an index,
 * another finds the index for a text, and the JSON constructor feeds the second.
 * PlistLoader.modules must be non-null before any constructor runs.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.meiyun.manager.PlistLoader;

import org.json.JSONObject;

public class KnowledgeCategoryItem{

    public String id;
    public String title;
    public String imageUrl;
    public int readCount;
    public String less;
    public int subTitleId;
    public String subTitle;

    public KnowledgeCategoryItem(String id, String title, String imageUrl, int readCount, int subTitleId){
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.readCount = readCount;
        this.subTitleId = subTitleId;
        // An index past the end falls back to entry 1, so with five modules subTitleId 7 yields
        // modules[1] while subTitleId itself stays 7.
        this.subTitle = PlistLoader.modules[subTitleId >= PlistLoader.modules.length ? 1 : subTitleId];
    }

    public KnowledgeCategoryItem(String id, String title, String imageUrl, int readCount, String subTitle, String less){
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.readCount = readCount;
        this.subTitle = subTitle;
        // The loop scans every entry and keeps the last match; text with no match leaves the index
        // at 1.
        this.subTitleId = 1;
        for(int i = 0; i < PlistLoader.modules.length; i++){
            if(PlistLoader.modules[i].equals(subTitle)){
                this.subTitleId = i;
            }
        }
        this.less = less;
    }

    public KnowledgeCategoryItem(JSONObject category){
        // cname supplies the subtitle text and start becomes less.
        this(category.optString("topic_id"),
                category.optString("title"),
                category.optString("icon"),
                category.optInt("views"),
                category.optString("cname"),
                category.optString("start")
        );
    }

    @Override
    public String toString() {
        return "KnowledgeCategoryItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + imageUrl + '\'' +
                ", views=" + readCount +
                ", subTitleId=" + subTitleId +
                ", subTitle='" + subTitle + '\'' +
                ", summary='" + less + '\'' +
                '}';
    }
}
