/*
 * Top-level mall response, parsed by Gson into four parts. ActivityBean, TagBean and SubjectBean
 * implement Serializable as well, because Java serialization throws NotSerializableException on
 * any field object that does not. Missing keys leave their fields null or 0.
 */
package com.quateren.meiyun.engine.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商城首页数据，用 Gson 解析：分类标签 tag、活动 activity、热门商品 hot_product、精选专题 spe。
 * 通过 Bundle 传给各分页，所以整体可序列化。
 */
public class MallBean implements Serializable {
    private List<TagBean> tag;
    private ActivityBean activity;
    private List<HotProductBean> hot_product;
    private SubjectBean spe;

    public List<TagBean> getTag() {
        return tag;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public List<HotProductBean> getHot_product() {
        return hot_product;
    }

    public SubjectBean getSpe() {
        return spe;
    }

    /**
     * One activity with its id, its name and a list of image addresses; img is null when the key
     * is absent.
     */
    public static class ActivityBean implements Serializable {
        private long ac_id;
        private String active_name;
        private List<String> img;

        public long getAc_id() {
            return ac_id;
        }

        public String getActive_name() {
            return active_name;
        }

        public List<String> getImg() {
            return img;
        }
    }

    /**
     * 一个商城分类页：名称 model_name，以及淘宝客选品库的 adzone_id_ad / model_key_ios。
     */
    public static class TagBean implements Serializable {
        private long id;
        private String model_name;
        /**
         * Both selection keys are longs, so a missing key reads as 0.
         */
        private long adzone_id_ad;
        private long model_key_ios;

        public long getId() {
            return id;
        }

        public String getModel_name() {
            return model_name;
        }

        public long getAdzone_id_ad() {
            return adzone_id_ad;
        }

        public long getModel_key_ios() {
            return model_key_ios;
        }
    }
}
