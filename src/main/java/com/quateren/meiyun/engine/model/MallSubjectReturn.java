/*
 * Gson response holder with two lists; a missing key leaves its list null.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 专题列表，用 Gson 解析：专题 list_data 和分类 tag_list。
 */
public class MallSubjectReturn {
    private List<SubjectBean> list_data;
    private List<TagListBean> tag_list;

    public List<SubjectBean> getList_data() {
        return list_data;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    /**
     * A trimmed category with only id and model_name, separate from MallBean.TagBean and not
     * Serializable.
     */
    public static class TagListBean {
        private long id;
        private String model_name;

        public long getId() {
            return id;
        }

        public String getModel_name() {
            return model_name;
        }
    }
}
