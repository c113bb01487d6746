/*
 * Supplies default settings for a banner view and a helper that loads a list of PromptImage items
 * into a Banner. The helper copies each item's image URL into a list in the same order, so list
 * index i matches promptImages[i]. When isEvent is true, it also sets a click listener that maps
 * the clicked position back to an item. Type 0 items open a knowledge detail screen (nonzero tid)
 * or a screen that gets the jumpUrl (tid 0). Other types may log carousel analytics and then open
 * the community feed detail.
 */
package com.quateren.meiyun.view.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.ui.community.CommunityFeedDetailActivity;
import com.quateren.meiyun.ui.knowledge.NewKnowledgeDetailActivity;
import com.quateren.meiyun.ui.main.BasicPregnantMethodActivity;
import com.quateren.meiyun.utils.MyConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerConfig {
    public static final boolean IS_AUTO_PLAY = true;// autoPlay

    public static final int TIME = 5000;// time

    public static final int TITLE_BACKGROUND = -1;// titleBackground
    public static final int TITLE_HEIGHT = -1;// titleHeight
    public static final int TITLE_TEXT_COLOR = -1;// titleTextColor
    public static final int TITLE_TEXT_SIZE = -1;// titleTextSize
    public static final int INDICATOR_SIZE = 8;

    //指示器类型
    public static final int NOT_INDICATOR = 0;// notIndicator
    public static final int CIRCLE_INDICATOR = 1;// circleIndicator
    public static final int NUM_INDICATOR = 2;// numIndicator
    public static final int NUM_INDICATOR_TITLE = 3;// numIndicatorTitle
    public static final int CIRCLE_INDICATOR_TITLE = 4;// circleIndicatorTitle
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;// circleIndicatorTitleInside

    //指示器的位置
    public static final int LEFT = 5;// left
    public static final int CENTER = 6;// center
    public static final int RIGHT = 7;// right
    public static final int PADDING_SIZE = 5;// paddingSize


    /**
     * Without isEvent, this method only sets the images and adds no click listener.
     */
    public static void initBanner(final Context context, Banner banner, final List<PromptImage> promptImages, boolean isEvent) {
        // Declared final because the click listener reads its size later.
        final List<String> bannerUrl = new ArrayList<>();
        for (PromptImage promptImage : promptImages) {
            bannerUrl.add(promptImage.getImageUrl());
        }
        //设置图片集合
        banner.setImages(bannerUrl);
        if (isEvent) {
            banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    // Positions from the listener are treated as 1-based: clicking the first image
                    // gives position 1, which maps to index 0. This lookup sits outside the try,
                    // so an out-of-range position is not caught here.
                    PromptImage promptImage = promptImages.get(position - 1);
                    try {
                        if (promptImage.getType() == 0) {
                            if (promptImage.getTid() != 0) {
                                MyConstants.onEvent(context, "circle_banner_click", "click");
                                // Only the id and icon URL carry real data; the title and article
                                // are sent as empty strings and likes as 0.
                                Intent intent = new Intent(context, NewKnowledgeDetailActivity.class);
                                intent.putExtra("id", promptImage.getTid());
                                intent.putExtra("iconUrl", promptImage.getImageUrl());
                                intent.putExtra("articleTitle", "");
                                intent.putExtra("article", "");
                                intent.putExtra("likes", 0);
                                context.startActivity(intent);
                            } else {
                                // The jumpUrl is passed as is, even when it is empty or null.
                                Intent intent = new Intent(context, BasicPregnantMethodActivity.class);
                                intent.putExtra("jumpUrl", promptImage.getJumpUrl());
                                context.startActivity(intent);
                            }
                        } else {
                            if (!TextUtils.isEmpty(promptImage.getJumpUrl())) {
                                // Carousel analytics are sent only when jumpUrl is set and at
                                // least two images are shown. Only the first two images have event
                                // names, so other images send nothing.
                                if (bannerUrl.size() >= 2) {
                                    // Index 0 logs click_carouselfigure1 and index 1 logs
                                    // click_carouselfigure2; any higher index matches no case.
                                    switch (position - 1) {
                                        case 0:
                                            MobclickAgent.onEvent(context, "click_carouselfigure1");
                                            break;
                                        case 1:
                                            MobclickAgent.onEvent(context, "click_carouselfigure2");
                                            break;
                                    }
                                }
                            }
                            // This jump runs for every non-zero type whether or not jumpUrl is
                            // empty; the jumpUrl check above only gates the analytics.
                            CommunityFeedDetailActivity.jumpDetail(context, null, promptImage.getJumpUrl(), -1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
