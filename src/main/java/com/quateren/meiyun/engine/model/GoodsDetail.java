/*
 * Extends the product model with image lists parsed from the same detail JSON. The parent
 * constructor reads the common fields first, then the banner array becomes prompt images and the
 * long_pic object becomes detail images.
 */
package com.quateren.meiyun.engine.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetail extends GoodsData{
    private List<ImageData> detailImags;
    public List<PromptImage> promptImages;

    public GoodsDetail(JSONObject json){
        super(json);

        // Each banner entry becomes a PromptImage whose id is its position, so ["a","b"] gives ids
        // 0 and 1; an absent or empty array leaves promptImages null.
        JSONArray jsonArray = json.optJSONArray("banner");
        if(jsonArray != null && jsonArray.length() > 0) {
            promptImages = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                PromptImage pi = new PromptImage();
                promptImages.add(pi);
                pi.setId(i);
                pi.setImageUrl(jsonArray.optString(i));
            }
        }

        // long_pic is looked up by keys "1" through long_pic_count and absent keys are skipped, so
        // a count of 3 with keys "1" and "3" yields two images. A count of 0 or less leaves
        // detailImags null.
        int count = json.optInt("long_pic_count");
        if(count > 0){
            detailImags = new ArrayList<>(count);
            JSONObject jsonObject = json.optJSONObject("long_pic");
            for(int i = 1; i < count + 1; i++){
                String key = String.valueOf(i);
                if(jsonObject.has(key)){
                    ImageData id = new ImageData(jsonObject.optJSONObject(key));
                    detailImags.add(id);
                }
            }
        }
    }

    public List<ImageData> getDetailImgs() {
        return detailImags;
    }

    @Override
    public String toString() {
        return "GoodsDetail{" +
                "detailImgs='" + detailImags + '\'' +
                '}';
    }
}
