/*
 * Top level of the home-screen response. Each of its five sections is a small static class that
 * pairs an open flag with typed data, so Gson maps the nested JSON objects straight onto them.
 * None of these classes has setters, so values come only from parsing. A section missing from the
 * JSON leaves its getter returning null, so a null check is needed before reading open.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 首页数据，用 Gson 解析。每个板块是 {"open": 0或1, "data": ...}，open 为 1 才显示。
 */
public class MainBean {
    /**
     * Field names must equal the JSON keys, because Gson matches them by name.
     */
    private TagModelBean tag_model;
    private BannerModelBean banner_model;
    private ShopTagBean shop_tag;
    private HotProduct hot_product;
    private ArticleListBean article_list;

    public TagModelBean getTag_model() {
        return tag_model;
    }

    public BannerModelBean getBanner_model() {
        return banner_model;
    }

    public ShopTagBean getShop_tag() {
        return shop_tag;
    }

    public HotProduct getHot_product() {
        return hot_product;
    }

    public ArticleListBean getArticle_list() {
        return article_list;
    }

    /**
     * 工具栏里由服务端下发的一项。
     */
    public static class TagModelBean {
        /**
         * A missing open key reads as 0, which hides the section.
         */
        private int open;
        private TagModel data;

        public int getOpen() {
            return open;
        }

        public TagModel getData() {
            return data;
        }
    }

    /**
     * Unlike tag_model and shop_tag, the banner section carries a list. A missing data key leaves
     * it null, not empty.
     */
    public static class BannerModelBean {
        private int open;
        private List<MallBanner> data;

        public int getOpen() {
            return open;
        }

        public List<MallBanner> getData() {
            return data;
        }
    }

    /**
     * 精选专题。
     */
    public static class ShopTagBean {
        private int open;
        private SubjectBean data;

        public int getOpen() {
            return open;
        }

        public SubjectBean getData() {
            return data;
        }
    }

    /**
     * Uses HotProductBean, the same item type as hot_product in MallBean.
     */
    public static class HotProduct {
        private int open;
        private List<HotProductBean> data;

        public int getOpen() {
            return open;
        }

        public List<HotProductBean> getData() {
            return data;
        }
    }

    /**
     * Gson fills each Article through its fields by name, not through its JSONObject constructor.
     */
    public static class ArticleListBean {
        private int open;
        private List<Article> data;

        public int getOpen() {
            return open;
        }

        public List<Article> getData() {
            return data;
        }
    }
}
