/*
 * Nested holders mirror the wrapper levels of the JSON. The item list is reached through three
 * chained getters, and any of them can return null when its level is missing from the response.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;

/**
 * 淘宝客商品搜索接口的返回，用 Gson 解析：
 * {"tbk_item_get_response":{"results":{"n_tbk_item":[...]}}}
 */
public class TbkRecommendResponse {
    private TbkItemGetResponseBean tbk_item_get_response;

    public TbkItemGetResponseBean getTbk_item_get_response() {
        return tbk_item_get_response;
    }

    public static class TbkItemGetResponseBean {
        private ResultsBean results;

        public ResultsBean getResults() {
            return results;
        }

        public static class ResultsBean {
            /**
             * The key name n_tbk_item differs from uatm_tbk_item in the favorites response, but
             * both lists hold NTbkItemBean.
             */
            private List<NTbkItemBean> n_tbk_item;

            public List<NTbkItemBean> getN_tbk_item() {
                return n_tbk_item;
            }
        }
    }
}
