/*
 * Three nested holders mirror the wrapper levels of the JSON, so the item list is reached by
 * chaining getters. Each getter can return null when its level is missing.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 淘宝客选品库商品接口的返回，用 Gson 解析：
 * {"tbk_uatm_favorites_item_get_response":{"results":{"uatm_tbk_item":[...]}}}
 */
public class TbkFavoritesResponse {
    private TbkUatmFavoritesItemGetResponseBean tbk_uatm_favorites_item_get_response;

    public TbkUatmFavoritesItemGetResponseBean getTbk_uatm_favorites_item_get_response() {
        return tbk_uatm_favorites_item_get_response;
    }

    public static class TbkUatmFavoritesItemGetResponseBean {
        private ResultsBean results;

        public ResultsBean getResults() {
            return results;
        }

        public static class ResultsBean {
            /**
             * Reuses NTbkItemBean, the item type that TbkRecommendResponse also holds.
             */
            private List<NTbkItemBean> uatm_tbk_item;

            public List<NTbkItemBean> getUatm_tbk_item() {
                return uatm_tbk_item;
            }
        }
    }
}
