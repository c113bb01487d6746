/*
 * Loads MallBanner picture URLs into a Banner and, when isEvent is true, routes clicks by the
 * item's string type. Each click logs an analytics event first. If the item needs login (is_load
 * 1) and no user is stored, the click opens the login screen instead. Type "2" opens a knowledge
 * article in a web view, type "3" opens a goods detail screen, and type "4" asks the server for a
 * target URL through getBannerUrl. getBannerUrl then opens either a web view or a trade page,
 * depending on the response.
 */
package com.quateren.meiyun.view.banner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.MallBanner;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.login.NewVerificationCodeLoginActivity;
import com.quateren.meiyun.ui.mall.TbWebViewActivity;
import com.quateren.meiyun.ui.shopping.GoodsDetailActivity;
import com.quateren.meiyun.utils.CommonUtils;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerMallConfig {
    public static void initBanner(final Activity activity, Banner banner, final List<MallBanner> promptImages, boolean isEvent) {
        final List<String> bannerUrl = new ArrayList<>();
        for (MallBanner promptImage : promptImages) {
            bannerUrl.add(promptImage.getPic());
        }
        //设置图片集合
        banner.setImages(bannerUrl);
        if (isEvent) {
            banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                @Override
                public void OnBannerClick(View view, int position) {
                    // Logged on every click, before the login check, so clicks that end on the
                    // login screen are counted too.
                    MyConstants.onEvent(activity, "home_activity_banner_click", "click");
                    // Same 1-based mapping as the clicked position: position 1 is the first
                    // MallBanner.
                    MallBanner promptImage = promptImages.get(position - 1);
                    try {
                        int is_load = promptImage.getIs_load();
                        UserInfoBean userInfoBean = GlobalManager.getManager().getUserInfoBean();
                        // Only is_load 1 requires login; any other value goes on to routing even
                        // with no user.
                        if (is_load == 1 && userInfoBean == null) {
                            Intent intent = new Intent(activity, NewVerificationCodeLoginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            String type = promptImage.getType();
                            if ("2".equals(type)) {
                                if (!TextUtils.isEmpty(promptImage.getC_id())) {
                                    // The article URL is the base constant followed by c_id; for
                                    // example, c_id "42" gives the base followed by "42". The page
                                    // title is passed as empty.
                                    String url = IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_URL + promptImage.getC_id();
                                    TbWebViewActivity.jumptoWebViewActivity(activity, "", url);
                                }
                            } else if ("3".equals(type)) {
                                if (!TextUtils.isEmpty(promptImage.getC_id())) {
                                    // A non-numeric c_id throws NumberFormatException, which the
                                    // catch below prints. Ids of zero or less are ignored.
                                    long c_id = Long.parseLong(promptImage.getC_id());
                                    if (c_id > 0) {
                                        GoodsDetailActivity.jumptoGoodsDetailActivity(activity, c_id);
                                    }
                                }
                            } else if ("4".equals(type)) {
                                // A logged-out user can reach this branch when is_load is not 1;
                                // the request is then sent with an empty userId and token.
                                if (userInfoBean != null) {
                                    getBannerUrl(activity, userInfoBean.getUserId(), userInfoBean.getToken(), promptImage.getId());
                                } else {
                                    // Uses empty strings rather than null for a logged-out user's
                                    // userId and token.
                                    getBannerUrl(activity, "", "", promptImage.getId());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends an asynchronous request for the banner's target. The callbacks receive the activity
     * captured here, so it is used after this method has returned.
     */
    static void getBannerUrl(final Activity activity, String userId, String token, long id) {
        GlobalManager.getManager().getRequestClient().getBannerUrl(userId, token, id, new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object response) {
                if (response != null) {
                    MyLog.i(response.toString());
                    String go_url = null;
                    int type = 0;
                    try {
                        // Parses the response's string form as a JSON object. optString gives ""
                        // and optInt gives 0 for missing keys. If parsing fails, go_url stays null
                        // and nothing opens.
                        JSONObject jo = new JSONObject(String.valueOf(response));

                        go_url = jo.optString("url");
                        type = jo.optInt("type");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(go_url)) {
                        // A type of 0, including a missing type, opens the in-app web view; any
                        // other value goes to the trade page.
                        if (type == 0) {
                            TbWebViewActivity.jumptoWebViewActivity(activity, "", go_url);
                        } else {
                            CommonUtils.showAlibcTrade(activity, 1, 0, go_url);
                        }

                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                // On failure, the server message is shown only when it is non-empty; otherwise the
                // failure is silent.
                if (!TextUtils.isEmpty(message)) {
                    UIUtils.showPrompt(message, activity);
                }
            }
        });
    }
}
