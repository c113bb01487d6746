package com.quateren.meiyun.engine.model;

/**
 * 搜索结果的外层，只用到其中的 SearchData 类型。
 */
public class SearchText {

    public static class SearchData {
    }
}
