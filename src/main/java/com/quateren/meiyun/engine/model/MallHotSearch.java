/*
 * Holds one hot search tag as a mutable String.
 */
package com.quateren.meiyun.engine.model;

public class MallHotSearch {
    private String hotTag;

    public String getHotTag() {
        return hotTag;
    }

    public void setHotTag(String hotTag) {
        this.hotTag = hotTag;
    }
}
