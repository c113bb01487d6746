/*
 * Turns decoded JSON payloads from server responses into the app's model objects, choosing the
 * conversion by which request produced them. There are two dispatchers: getResponseObject switches
 * on a UrlType constant, and combineObject compares the full request URL string with the
 * IRequestClient.URLConstants values and covers many more responses, including shop, cart, order,
 * coupon, search and credit data. Both start from the raw input and return it unchanged when no
 * branch matches, so callers must check the runtime type of the result. Private helpers build
 * order items, cart item lists, grouped coupon and search results and credit task maps. A few
 * branches also write to the global user, the local database or shared preferences.
 */
package com.quateren.meiyun.engine.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.Article;
import com.quateren.meiyun.engine.model.CartItem;
import com.quateren.meiyun.engine.model.CartList;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.meiyun.engine.model.CreditInfo;
import com.quateren.meiyun.engine.model.CreditTask;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.EveryDayTopic;
import com.quateren.meiyun.engine.model.GoodsData;
import com.quateren.meiyun.engine.model.GoodsDetail;
import com.quateren.meiyun.engine.model.KnowledgeArticle;
import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.meiyun.engine.model.KnowledgeLabel;
import com.quateren.meiyun.engine.model.KnowledgeLibItem;
import com.quateren.meiyun.engine.model.Label;
import com.quateren.meiyun.engine.model.LabelItem;
import com.quateren.meiyun.engine.model.NewKnowledgeCategory;
import com.quateren.meiyun.engine.model.NewKnowledgeLbel;
import com.quateren.meiyun.engine.model.NewKnowledgeLibItem;
import com.quateren.meiyun.engine.model.OrderItem;
import com.quateren.meiyun.engine.model.OrderList;
import com.quateren.meiyun.engine.model.PartChangeData;
import com.quateren.meiyun.engine.model.PregnantTest;
import com.quateren.meiyun.engine.model.PromptImage;
import com.quateren.meiyun.engine.model.Search;
import com.quateren.meiyun.engine.model.Subject;
import com.quateren.meiyun.engine.model.SubjectDetailList;
import com.quateren.meiyun.engine.model.Survey;
import com.quateren.meiyun.engine.model.TopicDetails;
import com.quateren.meiyun.engine.model.UserCouponList;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.comm.core.beans.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json对象
 */

public class RequestHandler {

    /**
     * Groups the user's coupons into a SparseArray keyed by state: key 0 holds the "available"
     * list, key 1 "outtime" and key 2 "used". A key is only put when its array exists and has at
     * least one entry, so a caller reading sparseArray.get(1) gets null, not an empty list, when
     * there are no such coupons. For example, {"available":[a,b],"used":[]} yields one key, 0,
     * holding two CouponInfo objects.
     */
    private SparseArray getMyCoupon(JSONObject jsonObject) {
        SparseArray sparseArray = new SparseArray();
        JSONArray availableArray;

        // The single availableArray variable is reused for all three keys; each block reassigns it
        // before testing, so no block sees the array from an earlier one.
        availableArray = jsonObject.optJSONArray("available");
        if(availableArray != null && availableArray.length() > 0) {
            List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>(availableArray.length());
            int size = availableArray.length();

            for (int i = 0; i < size; i++) {
                // optJSONObject returns null for an entry that is not a JSON object, and that null
                // is passed straight to the CouponInfo constructor.
                couponInfoList.add(new CouponInfo(availableArray.optJSONObject(i)));
            }
            sparseArray.put(0, couponInfoList);
        }

        // Key 1 holds the "outtime" coupons, built the same way as key 0.
        availableArray = jsonObject.optJSONArray("outtime");
        if(availableArray != null && availableArray.length() > 0) {
            List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>(availableArray.length());
            int size = availableArray.length();

            for (int i = 0; i < size; i++) {
                couponInfoList.add(new CouponInfo(availableArray.optJSONObject(i)));
            }
            sparseArray.put(1, couponInfoList);
        }

        // Key 2 holds the "used" coupons; an absent or empty array again leaves the key unset.
        availableArray = jsonObject.optJSONArray("used");
        if(availableArray != null && availableArray.length() > 0) {
            List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>(availableArray.length());
            int size = availableArray.length();

            for (int i = 0; i < size; i++) {
                couponInfoList.add(new CouponInfo(availableArray.optJSONObject(i)));
            }
            sparseArray.put(2, couponInfoList);
        }
        return sparseArray;
    }

    /**
     * Builds a CreditTask from the task-status payload. Daily tasks come from "daily_task", each
     * stored as a packed status string, and one-time tasks come from "once_task", each stored as
     * its raw string value. Both objects are dereferenced directly, so the payload must contain
     * them as JSON objects. The map is keyed by CreditTask.KeyTask, so each key is written once
     * and a later put for the same key would replace the earlier value.
     */
    private CreditTask getCreditTask(JSONObject jsonObject) {
        JSONObject daily_task = jsonObject.optJSONObject("daily_task");
        JSONObject once_task = jsonObject.optJSONObject("once_task");

        Map<CreditTask.KeyTask,String> taskMap = new HashMap<CreditTask.KeyTask, String>();

        // Each daily entry is read as a nested object and packed by saveCreditTaskState. Some JSON
        // names differ from the enum names: "cardshare" feeds feedShare, "publishcard" postFeed
        // and "publishcomment" postComment.
        saveCreditTaskState(taskMap,CreditTask.KeyTask.signin,daily_task.optJSONObject("sign"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.appShare, daily_task.optJSONObject("appshare"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.feedShare, daily_task.optJSONObject("cardshare"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.articleShare, daily_task.optJSONObject("articleshare"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.proShare, daily_task.optJSONObject("proshare"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.postFeed, daily_task.optJSONObject("publishcard"));
        saveCreditTaskState(taskMap, CreditTask.KeyTask.postComment, daily_task.optJSONObject("publishcomment"));


        // One-time tasks are single values, not objects. optString yields "" for a missing key, so
        // an absent task is stored as an empty string, not left out of the map.
        taskMap.put(CreditTask.KeyTask.login, once_task.optString("login"));
        taskMap.put(CreditTask.KeyTask.phone, once_task.optString("phone"));
        taskMap.put(CreditTask.KeyTask.QQ, once_task.optString("qq"));
        taskMap.put(CreditTask.KeyTask.sina, once_task.optString("sina"));
        taskMap.put(CreditTask.KeyTask.nickName, once_task.optString("nickname"));
        taskMap.put(CreditTask.KeyTask.avatar, once_task.optString("avatar"));
        taskMap.put(CreditTask.KeyTask.WeiXin, once_task.optString("wx"));

        // The totals use optInt, so a missing "all_points", "once_task_num" or "once_task_all_num"
        // becomes 0, not an exception.
        CreditTask creditTask = new CreditTask(taskMap, jsonObject.optInt("all_points"),
                jsonObject.optInt("once_task_num"), jsonObject.optInt("once_task_all_num"));
        MyLog.i("categoryData:" + creditTask.toString());
        return creditTask;
    }

    /**
     * Packs one daily task into a comma-joined string in the fixed order isshow, times, alltimes.
     * For example, {"isshow":"1","times":"2","alltimes":"3"} is stored as "1,2,3". A missing field
     * becomes an empty segment, so an object with no fields gives ",,". The nested object itself
     * must be non-null, because it is dereferenced directly.
     */
    private void saveCreditTaskState(Map<CreditTask.KeyTask, String> taskMap,CreditTask.KeyTask taskKey, JSONObject jsonObject) {
        taskMap.put(taskKey,jsonObject.optString("isshow") + "," + jsonObject.optString("times") + "," + jsonObject.optString("alltimes"));
    }

    /**
     * Converts categoryData according to the UrlType constant. The switch uses enum identity, not
     * the path string, so constants that share a path, such as LOGIN_URL and NEW_LOGIN_URL, are
     * told apart here. The type argument is read only for KNOWLEDGE_CATEGORY_URL, where it goes
     * into each item, and for KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL, where it picks the item model.
     * Any constant without a case returns categoryData unchanged. A wrong JSON shape raises
     * ClassCastException, and a missing key read with a get* call raises JSONException, which the
     * method passes to its caller.
     */
    public Object getResponseObject(Object categoryData, UrlType urlType, int type) throws JSONException{
        Object respObject = categoryData;
        List list;
        switch (urlType) {
            // All five account responses carry a user object; UserInfoBean.saveUser turns it into
            // the returned UserInfoBean.
            case NEW_LOGIN_URL:
            case NEW_THIRDLOGIN:
            case REGISTER_URL:
            case FINDBACK_PWD_URL:
            case LOGIN_URL:
                JSONObject userData = (JSONObject) categoryData;
                MyLog.i("userData" + userData);
                UserInfoBean user = UserInfoBean.saveUser(userData);
                respObject = user;
                break;
            // The two cycle-status category lists share one conversion; respObject points at the
            // list before it is filled, so the returned list holds every item added in the loop.
            case KNOWLEDGE_CATEGORY_FOR_PHYCYCLE_STATUS_URL:
            case KNOWLEDGE_NEW_CATEGORY_FOR_PHYCYCLE_STATUS_URL:
                JSONArray data = (JSONArray) categoryData;
                list = new ArrayList();
                respObject = list;
                for(int i = 0; i < data.length(); i++) {
                    JSONObject category = data.getJSONObject(i);
                    KnowledgeCategoryItem record = new KnowledgeCategoryItem(category);
                    list.add(record);
                }
                break;
            // Read-count and home-page responses are both arrays of KnowledgeLibItem records,
            // built one per element in array order.
            case KNOWLEDGE_CATEGORY_READ_COUNT_URL:
            case NEW_HOME_PAGE:
                JSONArray data1 = (JSONArray) categoryData;
                List<KnowledgeLibItem> datas1 = new ArrayList<KnowledgeLibItem>();
                for(int i = 0; i < data1.length(); i++) {
                    JSONObject category = data1.getJSONObject(i);
                    KnowledgeLibItem record1 = new KnowledgeLibItem(category);
                    datas1.add(record1);
                }
                respObject = datas1;
                break;
            // The topic id is read from the same object and passed separately to the
            // KnowledgeArticle constructor; optString gives "" when "topic_id" is absent.
            case KNOWLEDGE_TOPIC_DETAIL_URL:
                JSONObject data2 = (JSONObject) categoryData;
                String topicId = data2.optString("topic_id");
                KnowledgeArticle article2 = new KnowledgeArticle(topicId, data2);
                respObject = article2;
                break;
            // The "url" value must be present, because getString throws JSONException otherwise.
            // That URL is written into the current global user, persisted, stored back into
            // GlobalManager and returned as a plain String, not as the JSON object.
            case UPLOAD_AVATAR_URL:
                JSONObject data3 = (JSONObject) categoryData;
                String avator = data3.getString("url");
                UserInfoBean userInfo = GlobalManager.getManager().getUserInfoBean();
                userInfo.setAvatar(avator);
                try {
                    // Updates the stored row whose userid matches the current user. A DbException
                    // is only printed, so the in-memory user still gets the new avatar even when
                    // the database write fails.
                    GlobalManager.getManager().getFinalDb().update(userInfo, WhereBuilder.b("userid", "=", userInfo.getUserId()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                GlobalManager.getManager().setUserInfoBean(userInfo);
                respObject = avator;
                break;
            // Only the "version" number is returned, boxed as an Integer; optInt gives 0 when it
            // is missing.
            case USER_UPLOAD_RECORD_URL:
                JSONObject data4 = (JSONObject) categoryData;
                int version = data4.optInt("version");
                respObject = version;
                break;
            // Each element is cast to JSONObject, so an element of another JSON type throws
            // ClassCastException; DataRecordDao does the field mapping for each record.
            case USER_FETCH_RECORD_URL:
                JSONArray data5 = (JSONArray) categoryData;
                List<DataRecord> records = new ArrayList<DataRecord>();
                for(int i = 0; i < data5.length(); i++) {
                    JSONObject obj = (JSONObject) data5.get(i);
                    DataRecord record = DataRecordDao.jsonToDataRecord(obj);
                    records.add(record);
                }
                respObject = records;
                break;
            case GET_NEWEST_TOPIC_URL:
                JSONObject data6 = (JSONObject) categoryData;
                List<String> icons = new ArrayList<String>();
                // The "icon" array is required: getJSONArray throws JSONException when it is
                // missing or is not an array. Its strings become the topic's icon URL list, in
                // order, set after the EveryDayTopic is built from the same object.
                JSONArray jsonArray = data6.getJSONArray("icon");
                if(jsonArray != null) {
                    for(int i = 0; i < jsonArray.length(); i++) {
                        icons.add(jsonArray.getString(i));
                    }
                }
                EveryDayTopic topic = new EveryDayTopic(data6);
                topic.setIconUrl(icons);
                respObject = topic;
                break;
            case GET_ALL_QUESTION_TOPIC_URL:
                JSONArray data8 = (JSONArray) categoryData;
                List<EveryDayTopic> datas = new ArrayList<EveryDayTopic>();
                for(int i = 0; i < data8.length(); i++) {
                    JSONObject obj = data8.getJSONObject(i);
                    EveryDayTopic topic8 = new EveryDayTopic(obj);
                    datas.add(topic8);
                }
                respObject = datas;
                break;
            case GET_QUESTION_DETAIL_URL:
                JSONObject categoryObject = (JSONObject) categoryData;
                TopicDetails topic9 = new TopicDetails(categoryObject);
                respObject = topic9;
                break;
            // Unlike the cycle-status lists, these items are built from four named fields plus the
            // caller's type value. Missing fields default to "" or 0.
            case KNOWLEDGE_CATEGORY_URL:
                JSONArray data10 = (JSONArray) categoryData;
                list = new ArrayList();
                respObject = list;
                for(int i = 0; i < data10.length(); i++) {
                    JSONObject category = data10.getJSONObject(i);
                    KnowledgeCategoryItem record10 = new KnowledgeCategoryItem(category.optString("topic_id"),
                            category.optString("title"),
                            category.optString("icon"),
                            category.optInt("views"), type);
                    list.add(record10);
                }
                break;
            // Flattens a two-level tree into one list. Each top-level category has a "sub" array,
            // and every section in it becomes one NewKnowledgeLibItem carrying the parent's id and
            // name. For example, a parent {category_id:5,name:"A",sub:[s1,s2]} adds two items,
            // both with parent id 5 and name "A". All reads use get*, so any missing key throws
            // JSONException and aborts the whole conversion.
            case KNOWLEDGE_SECTION_URL:
            case KNOWLEDGE_SECTION_URL2:
                JSONArray array = (JSONArray) categoryData;
                List<NewKnowledgeLibItem> items = new ArrayList<NewKnowledgeLibItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        int id = jsonObject.getInt("category_id");
                        String name = jsonObject.getString("name");
                        JSONArray sections = jsonObject.getJSONArray("sub");
                        if (sections != null) {
                            for (int j = 0; j < sections.length(); j++) {
                                JSONObject section = sections.getJSONObject(j);
                                // Constructor order: parent id, parent name, section id, section
                                // name, "firsttitle", "icon", "listnum".
                                NewKnowledgeLibItem item = new NewKnowledgeLibItem(id, name,
                                        section.getInt("category_id"),
                                        section.getString("name"),
                                        section.getString("firsttitle"),
                                        section.getString("icon"),
                                        section.getInt("listnum"));
                                // Every section must have a "labels" array; each label becomes a
                                // KnowledgeLabel with its id and name, and the list is attached to
                                // the section item.
                                JSONArray labelsJson = section.getJSONArray("labels");
                                if (labelsJson != null) {
                                    List<KnowledgeLabel> knowledgeLabels = new ArrayList<>();
                                    for (int k = 0; k < labelsJson.length(); k++) {
                                        JSONObject labelJson = labelsJson.getJSONObject(k);
                                        KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                                        knowledgeLabel.labelId = labelJson.getInt("label_id");
                                        knowledgeLabel.labelName = labelJson.getString("label_name");
                                        knowledgeLabels.add(knowledgeLabel);
                                    }
                                    item.setKnowledgeLabels(knowledgeLabels);
                                }
                                items.add(item);
                            }
                        }
                    }
                }
                respObject = items;
                break;
            // Builds one list of NewKnowledgeCategory in which the "article_re" entries come first
            // with isHot true, followed by the "articles" entries with isHot false. For example, 2
            // entries in "article_re" and 3 in "articles" give 5 items, of which the first 2 are
            // hot. Both arrays are required.
            case KNOWLEDGE_ARTICLE_LIST_URL:
                JSONObject data7 = (JSONObject) categoryData;
                JSONArray hot_articles = data7.getJSONArray("article_re");
                List<NewKnowledgeCategory> categories = new ArrayList<NewKnowledgeCategory>();
                if (hot_articles != null) {
                    for (int i = 0; i < hot_articles.length(); i++) {
                        NewKnowledgeCategory category = new NewKnowledgeCategory(hot_articles.getJSONObject(i));
                        category.isHot = true;
                        categories.add(category);
                    }
                }
                JSONArray articles = data7.getJSONArray("articles");
                if (articles != null) {
                    for (int i = 0; i < articles.length(); i++) {
                        NewKnowledgeCategory category = new NewKnowledgeCategory(articles.getJSONObject(i));
                        category.isHot = false;
                        categories.add(category);
                    }
                }
                respObject = categories;
                break;
            // A plain array of articles; every item is marked not hot.
            case NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL:
                List<NewKnowledgeCategory> categories1 = new ArrayList<NewKnowledgeCategory>();
                JSONArray articles1 = (JSONArray) categoryData;
                    if (articles1 != null) {
                        for (int i = 0; i < articles1.length(); i++) {
                            NewKnowledgeCategory category = new NewKnowledgeCategory(articles1.getJSONObject(i));
                            category.isHot = false;
                            categories1.add(category);
                        }
                    }
                respObject = categories1;
                break;
            case KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL:
                // The type argument chooses the model: 2 builds KnowledgeCategoryItem records, and
                // any other value builds EveryDayTopic records from the same array.
                if(type == 2) {
                    JSONArray data13 = (JSONArray) categoryData;
                    list = new ArrayList();
                    respObject = list;
                    for(int i = 0; i < data13.length(); i++) {
                        JSONObject category = data13.getJSONObject(i);
                        KnowledgeCategoryItem record1 = new KnowledgeCategoryItem(category);
                        list.add(record1);
                    }
                } else {
                    JSONArray data12 = (JSONArray) categoryData;
                    List<EveryDayTopic> datas7 = new ArrayList<EveryDayTopic>();
                    for(int i = 0; i < data12.length(); i++) {
                        JSONObject obj = data12.getJSONObject(i);
                        EveryDayTopic topic7 = new EveryDayTopic(obj);
                        datas7.add(topic7);
                    }
                    respObject = datas7;
                }
                break;
            // Each banner maps "pic" to the image, "goto" to the jump target, "article_id" to tid
            // and "zid" to id. Missing fields default to "" or 0. Unlike combineObject, this
            // branch does not set the banner type.
            case NEW_BANNER_URL:
                JSONArray data14 = (JSONArray) categoryData;
                List<PromptImage> list1 = new ArrayList<PromptImage>();
                for (int i = 0; i < data14.length(); i++) {
                    PromptImage promptImage = new PromptImage();
                    JSONObject obj = data14.getJSONObject(i);
                    promptImage.setImageUrl(obj.optString("pic"));
                    promptImage.setJumpUrl(obj.optString("goto"));
                    promptImage.setTid(obj.optInt("article_id"));
                    promptImage.setId(obj.optInt("zid"));
                    list1.add(promptImage);
                }
                respObject = list1;
                break;
        }
        // Either the converted model or, for a constant with no case, the original categoryData.
        return respObject;
    }


    /**
     * Converts categoryData according to the request URL string. Most branches test exact
     * equality, but the two banner branches use contains, so a banner URL with extra parameters
     * still matches. Branches are tested top to bottom and the first match wins. An unmatched URL,
     * and the branches that convert nothing, return categoryData as it came in. Because url.equals
     * is called on the argument, url must not be null. The type argument matters only for
     * KNOWLEDGE_CATEGORY_URL and KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL.
     */
    public Object combineObject(Object categoryData, String url, int type) throws JSONException{
        Object respObject = categoryData;
        // Every account response, including verification-code login, goes through one branch that
        // saves the user, syncs local settings and returns the UserInfoBean.
        if (url.equals(IRequestClient.URLConstants.NEW_LOGIN_URL) || url.equals(IRequestClient.URLConstants.NEW_THIRDLOGIN) || url.equals(IRequestClient.URLConstants.LOGIN_URL)
                || url.equals(IRequestClient.URLConstants.REGISTER_URL)
                || url.equals(IRequestClient.URLConstants.FINDBACK_PWD_URL) || url.equals(IRequestClient.URLConstants.NEW_VERIFICATION_CODE_LOGIN)) {
            JSONObject userData = (JSONObject) categoryData;
            // Only third-party and verification-code logins can award points. A dialog appears
            // when "is_add" is 1 and "add_point" is non-zero; for example, is_add 1 with add_point
            // 10 shows 10 points with the "des" text, while is_add 1 with add_point 0 shows
            // nothing. The dialog uses the Context given to the constructor.
            if (url.equals(IRequestClient.URLConstants.NEW_THIRDLOGIN) || url.equals(IRequestClient.URLConstants.NEW_VERIFICATION_CODE_LOGIN)) {
                int isAddPoint = userData.optInt("is_add");
                int point = userData.optInt("add_point");
                MyLog.i("first login:" + isAddPoint + "--" + point);
                if (isAddPoint == 1 && point != 0) {
                    UIUtils.showSignAlert(context, point, userData.optString("des"));
                }
            }
            MyLog.i("userData" + userData);
            // Both locals are final because the request listener below reads them after this
            // method has returned.
            final UserInfoBean user = UserInfoBean.saveUser(userData);
            final SharedPreferencesUtil sp = App.getSharedPreferencesUtil();
            // Cycle settings are copied into shared preferences only when the server sent a
            // non-empty start time; first_set_menstrual is then set to false. With an empty start
            // time the stored values stay as they were.
            if (!TextUtils.isEmpty(user.getStartMentrualTime())) {
                sp.setValue("mentruation_start_day", user.getStartMentrualTime());
                sp.setValue("mentruation_interval_day", user.getMentralPeriod());
                sp.setValue("mentruation_days", user.getMentrualDays());
                sp.setValue("first_set_menstrual", false);
            }
            try {
                // The clone carries the locally stored birthday, height and goal weight to the
                // server, so the original user is not changed before the request succeeds.
                // Defaults when nothing is stored are "", 0 and 0f.
                UserInfoBean user1 = (UserInfoBean)user.clone();
                user1.setBirthday(sp.getValue("user_birthday", ""));
                user1.setHeight(sp.getValue("user_height", 0));
                user1.setWeight(sp.getValue("user_goal_weight", 0f));
                // The request is asynchronous: this method returns the user before the callback
                // runs. On success the callback writes the same three stored values into the
                // returned user object, so that object can change later. Failure is ignored.
                GlobalManager.getManager().getRequestClient().modifyUserInfo(user1, IRequestClient.ModifyUserInfoType.modifyInfo, new IRequestClient.RequestListener() {
                    @Override
                    public void onRequestSucceed(Object obj) {
                        user.setBirthday(sp.getValue("user_birthday", ""));
                        user.setHeight(sp.getValue("user_height", 0));
                        user.setWeight(sp.getValue("user_goal_weight", 0f));
                    }

                    @Override
                    public void onRequestFailed(int errorNo, String strMsg) {

                    }
                });
            } catch (CloneNotSupportedException e) {
                // CloneNotSupportedException is only printed; the user is still returned, but no
                // profile request is sent.
                e.printStackTrace();
            }
            respObject = user;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_CATEGORY_FOR_PHYCYCLE_STATUS_URL) || url.equals(IRequestClient.URLConstants.KNOWLEDGE_NEW_CATEGORY_FOR_PHYCYCLE_STATUS_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<KnowledgeCategoryItem> datas = new ArrayList<KnowledgeCategoryItem>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                KnowledgeCategoryItem record = new KnowledgeCategoryItem(category);
                datas.add(record);
            }
            respObject = datas;
        } else if (url.equals(IRequestClient.URLConstants.NEW_HOME_PAGE) || url.equals(IRequestClient.URLConstants.KNOWLEDGE_CATEGORY_READ_COUNT_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<KnowledgeLibItem> datas = new ArrayList<KnowledgeLibItem>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                KnowledgeLibItem record = new KnowledgeLibItem(category);
                datas.add(record);
            }
            respObject = datas;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_TOPIC_DETAIL_URL)) {
            JSONObject data = (JSONObject) categoryData;
            String topicId = data.optString("topic_id");
            KnowledgeArticle article = new KnowledgeArticle(topicId, data);
            respObject = article;
        } else if (url.equals(IRequestClient.URLConstants.UPLOAD_AVATAR_URL)) {
            JSONObject data = (JSONObject) categoryData;
            String avator = data.getString("url");
            UserInfoBean userInfo = GlobalManager.getManager().getUserInfoBean();
            userInfo.setAvatar(avator);
            try {
                GlobalManager.getManager().getFinalDb().update(userInfo, WhereBuilder.b("userid", "=", userInfo.getUserId()));
            } catch (DbException e) {
                e.printStackTrace();
            }
            GlobalManager.getManager().setUserInfoBean(userInfo);
            respObject = data;
        } else if (url.contains(IRequestClient.URLConstants.NEW_BANNER_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<PromptImage> list1 = new ArrayList<PromptImage>();
            for (int i = 0; i < data.length(); i++) {
                PromptImage promptImage = new PromptImage();
                JSONObject obj = data.getJSONObject(i);
                promptImage.setImageUrl(obj.optString("pic"));
                promptImage.setJumpUrl(obj.optString("goto"));
                promptImage.setTid(obj.optInt("article_id"));
                promptImage.setId(obj.optInt("zid"));
                // Type 0 marks a home banner, and the circle banner branch below uses 1, so code
                // that consumes the PromptImage list can tell where a banner came from.
                promptImage.setType(0);
                list1.add(promptImage);
            }
            respObject = list1;
        } else if (url.contains(IRequestClient.URLConstants.NEW_CIRCLE_BANNER)) {
            JSONArray data = (JSONArray) categoryData;
            MyLog.i("bannertest" + data.toString());
            List<PromptImage> list1 = new ArrayList<PromptImage>();
            for (int i = 0; i < data.length(); i++) {
                PromptImage promptImage = new PromptImage();
                JSONObject obj = data.getJSONObject(i);
                promptImage.setImageUrl(obj.optString("pic"));
                promptImage.setJumpUrl(obj.optString("c_id"));
                promptImage.setTid(obj.optInt("type"));
                promptImage.setId(obj.optInt("id"));
                promptImage.setType(1);
                list1.add(promptImage);
            }
            respObject = list1;
        } else if (url.equals(IRequestClient.URLConstants.USER_UPLOAD_RECORD_URL)) {
            JSONObject data = (JSONObject) categoryData;
            int version = data.optInt("version");
            respObject = version;
        } else if (url.equals(IRequestClient.URLConstants.USER_FETCH_RECORD_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<DataRecord> records = new ArrayList<DataRecord>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = (JSONObject) data.get(i);
                DataRecord record = DataRecordDao.jsonToDataRecord(obj);
                records.add(record);
            }
            respObject = records;
        } else if (url.equals(IRequestClient.URLConstants.GET_NEWEST_TOPIC_URL)) {
            JSONObject data = (JSONObject) categoryData;
            List<String> icons = new ArrayList<String>();
            JSONArray jsonArray = data.getJSONArray("icon");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    icons.add(jsonArray.getString(i));
                }
            }
            EveryDayTopic topic = new EveryDayTopic(data);
            topic.setIconUrl(icons);
            respObject = topic;
        } else if (url.equals(IRequestClient.URLConstants.GET_ALL_QUESTION_TOPIC_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<EveryDayTopic> datas = new ArrayList<EveryDayTopic>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                EveryDayTopic topic = new EveryDayTopic(obj);
                datas.add(topic);
            }
            respObject = datas;
        } else if (url.equals(IRequestClient.URLConstants.GET_QUESTION_DETAIL_URL)) {
            JSONObject categoryObject = (JSONObject) categoryData;
            TopicDetails topic = new TopicDetails(categoryObject);
            respObject = topic;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_CATEGORY_URL)) {
            JSONArray data = (JSONArray) categoryData;
            List<KnowledgeCategoryItem> datas = new ArrayList<KnowledgeCategoryItem>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject category = data.getJSONObject(i);
                KnowledgeCategoryItem record = new KnowledgeCategoryItem(category.optString("topic_id"),
                        category.optString("title"),
                        category.optString("icon"),
                        category.optInt("views"), type);
                datas.add(record);
            }
            respObject = datas;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_SECTION_URL)) {
            JSONArray array = (JSONArray) categoryData;
            List<NewKnowledgeLibItem> items = new ArrayList<NewKnowledgeLibItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    int id = jsonObject.getInt("category_id");
                    String name = jsonObject.getString("name");
                    JSONArray sections = jsonObject.getJSONArray("sub");
                    if (sections != null) {
                        for (int j = 0; j < sections.length(); j++) {
                            JSONObject section = sections.getJSONObject(j);
                            NewKnowledgeLibItem item = new NewKnowledgeLibItem(id, name,
                                    section.getInt("category_id"),
                                    section.getString("name"),
                                    section.getString("firsttitle"),
                                    section.getString("icon"),
                                    section.getInt("listnum"));
                            JSONArray labelsJson = section.getJSONArray("labels");
                            if (labelsJson != null) {
                                List<KnowledgeLabel> knowledgeLabels = new ArrayList<>();
                                for (int k = 0; k < labelsJson.length(); k++) {
                                    JSONObject labelJson = labelsJson.getJSONObject(k);
                                    KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                                    knowledgeLabel.labelId = labelJson.getInt("label_id");
                                    knowledgeLabel.labelName = labelJson.getString("label_name");
                                    knowledgeLabels.add(knowledgeLabel);
                                }
                                item.setKnowledgeLabels(knowledgeLabels);
                            }
                            items.add(item);
                        }
                    }
                }
            }
            respObject = items;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_SECTION_URL2)) {
            JSONArray sections = (JSONArray) categoryData;
            List<NewKnowledgeLibItem> items = new ArrayList<NewKnowledgeLibItem>();
            if (sections != null) {
                for (int j = 0; j < sections.length(); j++) {
                    JSONObject section = sections.getJSONObject(j);
                    NewKnowledgeLibItem item = new NewKnowledgeLibItem(0, null,
                            section.getInt("category_id"),
                            section.getString("name"),
                            section.getString("firsttitle"),
                            section.getString("icon"),
                            section.getInt("listnum"));
                    JSONArray labelsJson = section.getJSONArray("labels");
                    if (labelsJson != null) {
                        List<KnowledgeLabel> knowledgeLabels = new ArrayList<>();
                        for (int k = 0; k < labelsJson.length(); k++) {
                            JSONObject labelJson = labelsJson.getJSONObject(k);
                            KnowledgeLabel knowledgeLabel = new KnowledgeLabel();
                            knowledgeLabel.labelId = labelJson.getInt("label_id");
                            knowledgeLabel.labelName = labelJson.getString("label_name");
                            knowledgeLabels.add(knowledgeLabel);
                        }
                        item.setKnowledgeLabels(knowledgeLabels);
                    }
                    items.add(item);
                }
            }
            respObject = items;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_ARTICLE_LIST_URL)) {
            JSONObject data = (JSONObject) categoryData;
            JSONArray hot_articles = data.getJSONArray("article_re");
            List<Article> categories = new ArrayList<Article>();
            if (hot_articles != null) {
                for (int i = 0; i < hot_articles.length(); i++) {
                    Article category = new Article(hot_articles.getJSONObject(i));
                    category.isHot = true;
                    categories.add(category);
                }
            }
            JSONArray articles = data.getJSONArray("articles");
            if (articles != null) {
                for (int i = 0; i < articles.length(); i++) {
                    Article category = new Article(articles.getJSONObject(i));
                    category.isHot = false;
                    categories.add(category);
                }
            }
            respObject = categories;
        } else if (url.equals(IRequestClient.URLConstants.NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL)) {
            List<NewKnowledgeCategory> categories = new ArrayList<NewKnowledgeCategory>();
            JSONArray articles = (JSONArray) categoryData;
                if (articles != null) {
                    for (int i = 0; i < articles.length(); i++) {
                        NewKnowledgeCategory category = new NewKnowledgeCategory(articles.getJSONObject(i));
                        category.isHot = false;
                        categories.add(category);
                    }
                }
            respObject = categories;
        } else if (url.equals(IRequestClient.URLConstants.KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL)) {
            // As in getResponseObject, type 2 builds KnowledgeCategoryItem records and any other
            // value builds EveryDayTopic records.
            if (type == 2) {
                JSONArray data = (JSONArray) categoryData;
                List<KnowledgeCategoryItem> datas = new ArrayList<KnowledgeCategoryItem>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject category = data.getJSONObject(i);
                    KnowledgeCategoryItem record = new KnowledgeCategoryItem(category);
                    datas.add(record);
                }
                respObject = datas;
            } else {
                JSONArray data = (JSONArray) categoryData;
                List<EveryDayTopic> datas = new ArrayList<EveryDayTopic>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    EveryDayTopic topic = new EveryDayTopic(obj);
                    datas.add(topic);
                }
                respObject = datas;
            }
        } else if (IRequestClient.URLConstants.GET_PRODUCTS_URL.equals(url) ||
                IRequestClient.URLConstants.GET_MAIN_PRODUCT.equals(url) || IRequestClient.URLConstants.NEW_MAIN_GOODS_LIST.equals(url)) {
            // The three product list URLs share one conversion into GoodsData, one object per
            // array element; an element that is not an object is passed to the constructor as
            // null.
            JSONArray data = (JSONArray) categoryData;
            List<GoodsData> goodsDatas = new ArrayList<GoodsData>();

            for(int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                GoodsData goodsData = new GoodsData(jsonObject);
                goodsDatas.add(goodsData);
            }
            respObject = goodsDatas;
        } else if (url.equals(IRequestClient.URLConstants.PRODUCT_DETAIL_URL)) {
            // A single product object becomes one GoodsDetail.
            JSONObject categoryObject = (JSONObject) categoryData;
            GoodsDetail goodsDetail = new GoodsDetail(categoryObject);
            respObject = goodsDetail;
        } else if (url.equals(IRequestClient.URLConstants.GET_ADDRESS_LIST_URL)) {
            // Each address element becomes an AddressData, in array order.
            JSONArray data = (JSONArray) categoryData;
            List<AddressData> addressDatas = new ArrayList<AddressData>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                AddressData addressData = new AddressData(jsonObject);
                addressDatas.add(addressData);
            }
            respObject = addressDatas;
        } else if (url.equals(IRequestClient.URLConstants.GET_DEFAULT_ADDRESS_URL)) {
            JSONObject categoryObject2 = (JSONObject) categoryData;
            AddressData addressData = new AddressData(categoryObject2);
            respObject = addressData;
        }else if (url.equals(IRequestClient.URLConstants.CHART_LIST_URL)) {
            // Builds the cart: the totals come from the top level and the items from "charts".
            // optDouble returns NaN, not 0, for a missing "total_fee" or "post_fee", and optInt
            // returns 0 for a missing "all_num".
            JSONObject jsonObject = (JSONObject)categoryData;

            JSONArray chartsJson = jsonObject.optJSONArray("charts");

            CartList cartData = new CartList(jsonObject.optInt("all_num"), jsonObject.optDouble("total_fee"), jsonObject.optDouble("post_fee"));

            // With no "charts" array, or an empty one, setCartItemList is never called, so the
            // cart keeps whatever item list CartList starts with.
            if(chartsJson != null && chartsJson.length() != 0) {
                List<CartItem> cartItems = new ArrayList<CartItem>();

                for(int i = 0; i < chartsJson.length(); i++) {
                    JSONObject cartJson = chartsJson.optJSONObject(i);

                    GoodsData goods = new GoodsData(cartJson);

                    // "inchart" equal to 1 sets the item's boolean flag to true; any other value,
                    // including a missing key (0), sets it to false. For example,
                    // {"num":2,"inchart":1} gives quantity 2 with the flag set.
                    CartItem cartItem = new CartItem(goods, cartJson.optInt("num"),
                            cartJson.optInt("inchart") == 1, "");

                    cartItems.add(cartItem);
                }
                cartData.setCartItemList(cartItems);
            }

            respObject = cartData;
        }  else if (url.equals(IRequestClient.URLConstants.CART_BALANCE_URL)) {
            // The checkout summary adds coupon count, product fee, default coupon id and default
            // discount to the cart totals. "default_discount" is read with getDouble, so it is
            // required and its absence throws JSONException, while the other fields fall back to
            // defaults.
            JSONObject jsonObject = (JSONObject)categoryData;

            CartList cartData = new CartList(jsonObject.optInt("all_num"), jsonObject.optDouble("total_fee"), jsonObject.optDouble("post_fee"));
            cartData.setCouponNum(jsonObject.optInt("coupon_num"));
            cartData.setProductFee(jsonObject.optDouble("product_fee"));
            cartData.setCouponId(jsonObject.optString("default_coupon_id"));
            cartData.setDefaultDiscount(jsonObject.getDouble("default_discount"));

            // Checkout items come from "pro_list" through combineCartData, not from "charts" as in
            // the cart list branch.
            combineCartData(jsonObject, cartData);
            // The address and the usable coupon list are optional; each is attached only when
            // present.
            JSONObject addressJson = jsonObject.optJSONObject("address");
            if(addressJson != null) {
                AddressData addressData = new AddressData(addressJson);
                cartData.setAddressData(addressData);
            }
            JSONArray couponJson = jsonObject.optJSONArray("coupon_list");
            if(couponJson != null) {
                List<CouponInfo> couponInfos = new ArrayList<CouponInfo>();
                for (int i = 0; i < couponJson.length(); i ++) {
                    CouponInfo couponInfo = new CouponInfo(couponJson.optJSONObject(i));
                    couponInfos.add(couponInfo);
                }
                cartData.setCouponInfos(couponInfos);
            }

            respObject = cartData;
        } else if (url.equals(IRequestClient.URLConstants.MYORDER_URL)) {
            // Orders are grouped under the keys "1", "2" and "3": k 1 fills needPayList, 2
            // needSendGoodsList and 3 alreadySentGoodsList. A key that is missing or holds an
            // empty array leaves that field as OrderList sets it. For example, {"2":[o]} fills
            // only needSendGoodsList, with one OrderItem.
            JSONObject jsonObject = (JSONObject)categoryData;
            OrderList orderList = new OrderList();

            for(int k = 1; k < 4; k ++) {
                JSONArray needJson = jsonObject.optJSONArray(String.valueOf(k));
                if (needJson != null && needJson.length() > 0) {
                    List<OrderItem> needOrders = new ArrayList<OrderItem>();
                    for (int i = 0; i < needJson.length(); i++) {
                        JSONObject orderjson = needJson.optJSONObject(i);
                        // Each order is built by getOrderItem, the same conversion used for the
                        // single order detail response.
                        OrderItem orderItem = getOrderItem(orderjson);
                        needOrders.add(orderItem);
                    }
                    if (k == 1) {
                        orderList.needPayList = needOrders;
                    } else if (k == 2) {
                        orderList.needSendGoodsList = needOrders;
                    } else if (k == 3) {
                        orderList.alreadySentGoodsList = needOrders;
                    }
                }
            }

            respObject = orderList;
        } else if (url.equals(IRequestClient.URLConstants.ORDER_DETAIL_URL)) {
            // A single order detail is converted the same way as each entry in the order list.
            JSONObject jsonObject = (JSONObject)categoryData;

            OrderItem orderItem = getOrderItem(jsonObject);

            respObject = orderItem;
        } else if(url.equals(IRequestClient.URLConstants.NEW_CREDIT_SYNC_URL)) {
            // Credit history entries are cast to JSONObject one by one, so an element of another
            // type throws ClassCastException; the list is sized to the array up front.
            JSONArray data = (JSONArray) categoryData;
            List<CreditInfo> records = new ArrayList<CreditInfo>(data.length());
            for(int i = 0; i < data.length(); i++) {
                JSONObject obj = (JSONObject) data.get(i);
                CreditInfo record = new CreditInfo(obj);
                records.add(record);
            }
            respObject = records;
        } else if (url.equals(IRequestClient.URLConstants.NEW_CREDIT_UPLOAD_URL)) {
            // Only the account-wide total is used: "all_point" is stored in shared preferences as
            // total_credits (0 when missing), and the raw JSON object is returned unchanged.
            JSONObject data = (JSONObject) categoryData;
            int allPoint = data.optInt("all_point");
            App.getSharedPreferencesUtil().setValue("total_credits", allPoint);
        } else if (url.equals(IRequestClient.URLConstants.COUPON_LIST_URL)) {
            JSONArray data = (JSONArray) categoryData;
            // Coupons are read with getJSONObject, so a non-object element throws JSONException
            // here, unlike the optJSONObject reads in other coupon lists.
            List<CouponInfo> couponInfos = new ArrayList<CouponInfo>(data.length());
            for(int i = 0; i < data.length(); i++) {
                CouponInfo couponInfo = new CouponInfo(data.getJSONObject(i));
                couponInfos.add(couponInfo);
            }
            respObject = couponInfos;
        } else if (url.equals(IRequestClient.URLConstants.MY_COUPON_LIST_URL)) {
            // UserCouponList reads the whole object itself.
            JSONObject data = (JSONObject) categoryData;
            UserCouponList couponList = new UserCouponList(data);
            respObject = couponList;
        } else if (url.equals(IRequestClient.URLConstants.COUPON_EXCHANGE_URL)) {

        } else if (url.equals(IRequestClient.URLConstants.SELECT_COUPON_URL) || url.equals(IRequestClient.URLConstants.CART_SINGLE_SELECT_URL)
                || url.equals(IRequestClient.URLConstants.CHART_DEL_URL) || url.equals(IRequestClient.URLConstants.CHART_OPERATION_URL)
                || url.equals(IRequestClient.URLConstants.CART_ALL_SELECT_URL)){
            // Coupon selection and cart selection, deletion and quantity changes all return the
            // same partial-update shape, built as PartChangeData.
            JSONObject jsonObject = (JSONObject)categoryData;
            PartChangeData data = new PartChangeData(jsonObject);
            respObject = data;

        } else if (url.equals(IRequestClient.URLConstants.SUBJECT_LIST)) {
            // Each subject maps "id", "name", "list_pic" and "detail_pic"; missing fields become
            // "".
            JSONArray jsonArray = (JSONArray) categoryData;
            List<Subject> subjectList = new ArrayList<Subject>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Subject subject = new Subject();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                subject.setSubId(jsonObject.optString("id"));
                subject.setSubName(jsonObject.optString("name"));
                subject.setSubList_pic(jsonObject.optString("list_pic"));
                subject.setSubDetail_pic(jsonObject.optString("detail_pic"));
                subjectList.add(subject);
            }
            respObject = subjectList;

        } else if (url.equals(IRequestClient.URLConstants.SUBJECT_DETAIL_LIST)) {
            // Subject detail entries map "id", "zt_id", "name", "pic" and "des" to their setters
            // as they stand.
            JSONArray jsonArray = (JSONArray) categoryData;
            List<SubjectDetailList> subjectDetailLists = new ArrayList<SubjectDetailList>();
            for (int i = 0; i < jsonArray.length(); i++) {
                SubjectDetailList subjectDetailList = new SubjectDetailList();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                subjectDetailList.setSubListId(jsonObject.optString("id"));
                subjectDetailList.setSubListZT_Id(jsonObject.optString("zt_id"));
                subjectDetailList.setSubListName(jsonObject.optString("name"));
                subjectDetailList.setSubListPic(jsonObject.optString("pic"));
                subjectDetailList.setSubListDes(jsonObject.optString("des"));
                subjectDetailLists.add(subjectDetailList);
            }
            respObject = subjectDetailLists;

        } else if (url.equals(IRequestClient.URLConstants.LABEL_LIST)) {
            // The label list carries a "status" value plus label items, each with id, name and an
            // "islike" int. The loop calls length() on the "labels" array directly, so the
            // response must contain it.
            JSONObject jsonObject = (JSONObject) categoryData;
            Label label = new Label();
            label.setStatus(jsonObject.optInt("status"));
            JSONArray jsonArray = jsonObject.optJSONArray("labels");
            List<LabelItem> labelItems = new ArrayList<LabelItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                LabelItem labelItem = new LabelItem();
                JSONObject labelObject = jsonArray.optJSONObject(i);
                labelItem.setLabel_id(labelObject.optString("label_id"));
                labelItem.setLabel_name(labelObject.optString("label_name"));
                labelItem.setIsLike(labelObject.optInt("islike"));
                labelItems.add(labelItem);
            }
            label.setLabelItemList(labelItems);
            respObject = label;
        } else if (url.equals(IRequestClient.URLConstants.NEW_HOME_RECOMEND_KNOWLEDGE)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            List<Article> articles = new ArrayList<Article>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Article article = new Article();
                JSONObject articleJson = jsonArray.optJSONObject(i);
                // article_id and category_id are set only when non-empty, so a missing value
                // leaves the Article's own default instead of writing 0 or "".
                if (!TextUtils.isEmpty(articleJson.optString("article_id"))) {
                    article.setArticle_id(articleJson.optInt("article_id"));
                }
                if (!TextUtils.isEmpty(articleJson.optString("category_id"))) {
                    article.setCategory_id(articleJson.optString("category_id"));
                }
                article.setLabel_id(articleJson.optString("label_id"));
                article.setLabel_name(articleJson.optString("label_name"));
                article.setTitle(articleJson.optString("title"));
                article.setCategory_icon(articleJson.optString("icon"));
                // The single "icon" value fills both the category icon and the article icon.
                article.setIcon(articleJson.optString("icon"));
                article.setSummary(articleJson.optString("summary"));
                article.setLikes(articleJson.optInt("likes"));
                article.setViews(articleJson.optInt("views"));
                articles.add(article);
            }
            respObject = articles;
        } else if (url.equals(IRequestClient.URLConstants.PREGNANT_SELF_TEST_LIST)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            // Each self-test maps "id", "name", "pic" and "url" as they stand.
            List<PregnantTest> pregnantTests = new ArrayList<PregnantTest>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PregnantTest pregnantTest = new PregnantTest();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                pregnantTest.setPreId(jsonObject.optString("id"));
                pregnantTest.setPreName(jsonObject.optString("name"));
                pregnantTest.setPrePic(jsonObject.optString("pic"));
                pregnantTest.setPreUrl(jsonObject.optString("url"));
                pregnantTests.add(pregnantTest);
            }
            respObject = pregnantTests;
        } else if (url.equals(IRequestClient.URLConstants.PREGNANT_KNOWLEDGE_LABEL)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            // Label entries take their id from "category_id", with name and icon copied alongside.
            List<NewKnowledgeLbel> newKnowledgeLbels = new ArrayList<NewKnowledgeLbel>();
            for (int i =0; i < jsonArray.length(); i++) {
                NewKnowledgeLbel newKnowledgeLbel = new NewKnowledgeLbel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                newKnowledgeLbel.setId(jsonObject.optString("category_id"));
                newKnowledgeLbel.setName(jsonObject.optString("name"));
                newKnowledgeLbel.setIcon(jsonObject.optString("icon"));
                newKnowledgeLbels.add(newKnowledgeLbel);
            }
            respObject = newKnowledgeLbels;
        } else if (url.equals(IRequestClient.URLConstants.PREGNANT_KNOWELDGE_CATEGORY)) {
            JSONObject data = (JSONObject) categoryData;
            List<Article> categories = new ArrayList<Article>();
            // Only the "articles" array is used, and it is required; every item is marked not hot.
            JSONArray articles = data.getJSONArray("articles");
            MyLog.i("category :" + articles);
            if (articles != null) {
                for (int i = 0; i < articles.length(); i++) {
                    Article category = new Article(articles.getJSONObject(i));
                    category.isHot = false;
                    categories.add(category);
                }
            }
            respObject = categories;
        } else if (url.equals(IRequestClient.URLConstants.PREGNANT_POSSIBLE_DESC)) {
            JSONObject jsonObject = (JSONObject) categoryData;
            // Returns just the "advice" text as a String, or "" when it is absent.
            String descStr = jsonObject.optString("advice");
            respObject = descStr;
        } else if (IRequestClient.URLConstants.SEARCH_TEXT.equals(url)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            // A null array yields a null result, and a non-null array, including an empty one,
            // yields a list of not-hot NewKnowledgeCategory items.
            if (jsonArray == null) {
                respObject = null;
            } else {
                List<NewKnowledgeCategory> categories = new ArrayList<NewKnowledgeCategory>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    NewKnowledgeCategory category = new NewKnowledgeCategory(jsonArray.getJSONObject(i));
                    category.isHot = false;
                    categories.add(category);
                }
                respObject = categories;
            }

        } else if (url.equals(IRequestClient.URLConstants.SEARCH)) {
            // Search suggestions hold two lists: label items from "labels" and hot terms from
            // "hot". Both arrays are read with optJSONArray and then used directly, so the
            // response must contain them.
            JSONObject jsonObject = (JSONObject) categoryData;
            Search search = new Search();
            JSONArray jsonArray = jsonObject.optJSONArray("labels");
            MyLog.i("log" + jsonArray);
            JSONArray hotJsonArray = jsonObject.optJSONArray("hot");
            MyLog.i("log" + hotJsonArray);
            List<LabelItem> dataItems = new ArrayList<LabelItem>();
            List<String> hots = new ArrayList<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                LabelItem dataItem = new LabelItem();
                JSONObject labelJson = jsonArray.optJSONObject(i);
                dataItem.setLabel_id(labelJson.optString("label_id"));
                MyLog.i("log" + labelJson.optString("label_id"));
                dataItem.setLabel_name(labelJson.optString("label_name"));
                MyLog.i("log" + labelJson.optString("label_name"));
                dataItems.add(dataItem);
            }
            for (int i = 0; i < hotJsonArray.length(); i ++) {
                // Hot terms are turned into text with toString, so a number such as 12 is stored
                // as "12".
                String hot = hotJsonArray.get(i).toString();
                hots.add(hot);
            }
            search.setLabelItemList(dataItems);
            search.setHotItemList(hots);
            respObject = search;
        } else if (url.equals(IRequestClient.URLConstants.NEW_FAVORITES_KNOWLEDGE_LIST_URL) || url.equals(IRequestClient.URLConstants.NEW_FAVORITES_SUBJECT_LIST_URL)) {
            // Knowledge and subject favorites share this mapping: "name" becomes the label name,
            // "des" the title and "pic" the category icon. Likes and views are set only when the
            // field is present and non-empty, so missing counts keep the Article defaults.
            JSONArray jsonArray = (JSONArray) categoryData;
            List<Article> articles = new ArrayList<Article>();
            if (jsonArray.length() > 0){
                for (int i =0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Article article = new Article();
                    article.setArticle_id(jsonObject.optInt("article_id"));
                    article.setLabel_name(jsonObject.optString("name"));
                    article.setTitle(jsonObject.optString("des"));
                    article.setCategory_icon(jsonObject.optString("pic"));
                    if (!TextUtils.isEmpty(jsonObject.optString("likes"))) {
                        article.setLikes(jsonObject.optInt("likes"));
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("views"))) {
                        article.setViews(jsonObject.optInt("views"));
                    }
                    articles.add(article);
                }
            }
            MyLog.i("articles:" + articles);
            respObject = articles;
        } else if (url.equals(IRequestClient.URLConstants.USER_RESERCH_RESULT)) {
            JSONObject jsonObject = (JSONObject) categoryData;
            Survey survey = new Survey();
            survey.setIconUrl(jsonObject.optString("img"));
            survey.setSurveyId(jsonObject.optInt("siu"));
            survey.setSurveyName(jsonObject.optString("name"));
            survey.setSurveyUrl(jsonObject.optString("url"));
            respObject = survey;
        } else if (url.equals(IRequestClient.URLConstants.COMMUNITY_HOME_SEARCH)) {
            JSONObject jsonObject = (JSONObject) categoryData;
            MyLog.i("search result:" + jsonObject.toString());
            respObject = combineSearchResult(jsonObject);
        }else if (url.equals(IRequestClient.URLConstants.COMMUNITY_FEED_TAG)) {
        }else if (url.equals(IRequestClient.URLConstants.SEARCH_FEED_BY_TAG)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            // An empty array skips the conversion, so the raw JSONArray is returned instead of a
            // list; callers must handle both types.
            if (jsonArray.length() > 0) {
                List<FeedItem> feedItemList = new ArrayList<FeedItem>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FeedItem feedItem = new FeedItem();
                    // Feed fields map as they stand: "feeid" to id, "comments" and "liked" to the
                    // counts, "create_time" to addTime, and the creator's icon and name onto
                    // feedItem.creator.
                    feedItem.id = jsonObject.optString("feeid");
                    feedItem.commentCount = jsonObject.optInt("comments");
                    feedItem.likeCount = jsonObject.optInt("liked");
                    feedItem.addTime = jsonObject.optString("create_time");

                    feedItem.creator.iconUrl = jsonObject.optString("icon_url");
                    feedItem.creator.name = jsonObject.optString("creator");

                    // The feed text holds the "share_link" value, and the title comes from
                    // "title".
                    feedItem.text = jsonObject.optString("share_link");
                    feedItem.title = jsonObject.optString("title");

                    feedItemList.add(feedItem);
                }
                respObject = feedItemList;
            }
        }else if (url.equals(IRequestClient.URLConstants.COMMUNITY_CHECK_FEED_TAG)) {
        }else if (url.equals(IRequestClient.URLConstants.FETCH_CURRENT_CREDIT_TASK)) {
            // The payload is logged and then handed to getCreditTask, whose rules on the daily and
            // one-time task objects apply here.
            MyLog.i("categoryData:" + categoryData.toString());
            JSONObject jsonObject = (JSONObject) categoryData;
            respObject = getCreditTask(jsonObject);
        }else if (url.equals(IRequestClient.URLConstants.COMPLETE_CREDIT_TASK)) {
        } else if (url.equals(IRequestClient.URLConstants.FETCH_MY_COUPON)) {
            JSONObject jsonObject = (JSONObject) categoryData;
            // Returns the SparseArray from getMyCoupon, in which keys 0, 1 and 2 appear only for
            // non-empty coupon groups.
            respObject = getMyCoupon(jsonObject);
        }else if (url.equals(IRequestClient.URLConstants.CONVERTIBLE_COUPON_LIST)) {
            JSONArray jsonArray = (JSONArray) categoryData;
            // A null or empty array returns early with the input itself, either null or the empty
            // JSONArray, rather than an empty list.
            if(jsonArray == null || jsonArray.length() <= 0)
                return respObject;
            List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>(jsonArray.length());
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                couponInfoList.add(new CouponInfo(jsonArray.optJSONObject(i)));
            }
            respObject = couponInfoList;
        } else if (url.equals(IRequestClient.URLConstants.USER_CONVERT_COUPON)) {

        }

        // For branches that build nothing, such as the credit upload, this is still the original
        // categoryData.
        return respObject;
    }

    /**
     * Builds one OrderItem from an order object whose goods, totals and address fields all sit at
     * the top level. The CartList takes its totals and "discount", its items come from "pro_list"
     * through combineCartData, and the address is read from the same object. The order number,
     * status, timestamps, shipping data, invoice fields and pay type then go onto the OrderItem.
     * Missing values default to "", 0, 0L or NaN, so this builder never throws on a missing key.
     */
    @NonNull
    private OrderItem getOrderItem(JSONObject jsonObject) {

        MyLog.i("Jsonojbect =" + jsonObject);
        CartList cartData = new CartList(jsonObject.optInt("all_num"), jsonObject.optDouble("total_fee"), jsonObject.optDouble("post_fee"));
        cartData.setDiscount(jsonObject.optDouble("discount"));
        combineCartData(jsonObject, cartData);
        // AddressData is built from the whole order object, not from a nested "address" object as
        // in the checkout branch, so it reads the address fields from the order's top level.
        AddressData addressData = new AddressData(jsonObject);
        cartData.setAddressData(addressData);
        // The timestamps use optLong, so a missing "addtime", "paytime" or "sendtime" becomes 0.
        OrderItem orderItem = new OrderItem(jsonObject.optString("order_no"), jsonObject.optInt("status"));
        orderItem.setAddtime(jsonObject.optLong("addtime"));
        orderItem.setPaytime(jsonObject.optLong("paytime"));
        orderItem.setSendtime(jsonObject.optLong("sendtime"));
        orderItem.setExpress(jsonObject.optString("express"));
        orderItem.setExpressNo(jsonObject.optString("express_no"));
        // The "fp_type", "fp_head" and "fp_details" keys fill the invoice type, header and
        // details.
        orderItem.setInvoiceType(jsonObject.optInt("fp_type"));
        orderItem.setInvoiceHeader(jsonObject.optString("fp_head"));
        orderItem.setInvoiceDetails(jsonObject.optString("fp_details"));
        orderItem.setCartList(cartData);
        orderItem.setPayType(jsonObject.optInt("pay_type"));
        MyLog.i("cartItem obj : " + jsonObject.optInt("pay_type"));
        return orderItem;
    }

    /**
     * Fills cartData's items from "pro_list", used by both checkout and order conversion. When the
     * array is missing or empty, setCartItemList is not called, so the cart keeps its initial item
     * list. The quantity comes from "num", and the boolean flag is true only when "inchart" equals
     * 1.
     */
    private void combineCartData(JSONObject jsonObject, CartList cartData) {
        JSONArray chartsJson = jsonObject.optJSONArray("pro_list");

        if(chartsJson != null && chartsJson.length() != 0) {
            List<CartItem> cartItems = new ArrayList<CartItem>();

            for (int i = 0; i < chartsJson.length(); i++) {
                JSONObject cartJson = chartsJson.optJSONObject(i);

                GoodsData goods = new GoodsData(cartJson);

                // Each product entry is read twice: GoodsData takes the product fields, and
                // CartItem takes the quantity and flag from the same JSON object.
                CartItem cartItem = new CartItem(goods, cartJson.optInt("num"),
                        cartJson.optInt("inchart") == 1, "");

                cartItems.add(cartItem);
            }
            cartData.setCartItemList(cartItems);
        }
    }

    /**
     * Splits a combined search result into a SparseArray: key 0 holds GoodsData from "goods", and
     * key 1 holds NewKnowledgeCategory items from the "title" array. Empty groups leave their key
     * absent. A JSONException is caught and logged, never passed on, so the caller always gets a
     * SparseArray, possibly an empty one.
     */
    private SparseArray combineSearchResult(JSONObject jsonObject) {
        MyLog.i("search result:" + jsonObject.toString());
        SparseArray sparseArray = new SparseArray();
        try {
            // Both arrays are fetched before anything is put, so if either is missing the
            // exception fires first and the result is empty even when the other group had data.
            JSONArray knowledgeJSONArryay = jsonObject.getJSONArray("title");
            JSONArray goodsJSONArray = jsonObject.getJSONArray("goods");
            int goodsSize = goodsJSONArray.length();
            int knowledgeSize = knowledgeJSONArryay.length();

            MyLog.i("search result:" + goodsSize + "---" + knowledgeSize);

            // For example, 3 goods and 0 knowledge entries give a SparseArray with only key 0,
            // holding three GoodsData.
            if (goodsSize > 0) {
                List<GoodsData> goodsDataList = new ArrayList<GoodsData>(goodsSize);
                    for (int i = 0; i < goodsSize; i++) {
                        JSONObject goodsJson = goodsJSONArray.optJSONObject(i);
                        GoodsData goodsData = new GoodsData(goodsJson);
                        goodsDataList.add(goodsData);
                    }
                    sparseArray.put(0, goodsDataList);
                MyLog.i("search result:" + sparseArray.toString());
            }

            // Knowledge hits from "title" go under key 1; their isHot flag is left as the
            // constructor sets it.
            if (knowledgeSize > 0) {

                List<NewKnowledgeCategory> categoryList = new ArrayList<NewKnowledgeCategory>(knowledgeSize);
                for (int i = 0; i < knowledgeSize; i++) {
                    JSONObject knowledgeJson = knowledgeJSONArryay.optJSONObject(i);
                    NewKnowledgeCategory category = new NewKnowledgeCategory(knowledgeJson);
                    categoryList.add(category);
                }
                sparseArray.put(1, categoryList);
                MyLog.i("search result:" + sparseArray.toString());
            }
        } catch (JSONException e) {
            MyLog.i("search result:" + e.toString());
            e.printStackTrace();
        }
        MyLog.i("search result:" + sparseArray.toString());
        return sparseArray;
    }

    /**
     * Held only so combineObject can show the points dialog after a third-party or
     * verification-code login.
     */
    private Context context;
    public RequestHandler (Context context) {
        this.context = context;
    }

    /**
     * Top-level path prefixes for groups of API calls; getPath returns the stored fragment, for
     * example "/apishop" for apishop.
     */
    public enum Module {
        apiuser("/apiuser"),
        apiarticle("/apiarticle"),
        quateren("/quateren"),
        apinewuser("/apinewuser"),
        apishop("/apishop"),
        apitopic("/apitopic"),
        ;

        String path;
        Module(String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }
    }

    /**
     * Path fragments for individual API calls, read through getPath. Several constants share one
     * path, for example LOGIN_URL and NEW_LOGIN_URL both use "/login", and
     * KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL and NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL both use
     * "/getcollect". getResponseObject still treats them as distinct, because it switches on the
     * constant.
     */
    public enum UrlType {
        FETCH_VERIFY_CODE_URL("/getcode"),
        LOGIN_URL("/login"),
        MODIFY_USER_INFO_URL("/changeinfo"),
        UPLOAD_AVATAR_URL("/uploadimg"),
        CREDIT_UPLOAD_URL("/update_point_logs"),
        CREDIT_SYNC_URL("/get_point_log"),
        FETCH_INVITE_CODE("/getsharecode"),
        INVITE_FRIEND_URL("/sharepage"),
        GET_USER_CREDIT_URL("/getpointslog"),
        FETCH_WEEKLY_CHART("/weeklychart"),
        LOGOUT_URL("/logout"),
        LOGIN_THIRDPARTY_URL("/thirdlogin"),
        BIND_PHONE_NUMBER_URL("/binduser"),
        KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL("/getcollect"),
        USER_FETCH_RECORD_URL("/getrecord"),
        USER_UPLOAD_RECORD_URL("/updaterecord"),
        USER_SUBMIT_ADVISE_URL("/feedback"),
        COMMENT_QUESTION_URL("/commentquestion"),
        DELETE_COMMENT_URL("/delcomment"),
        LIKE_COMMENT_URL("/likecomment"),
        UNLIKE_COMMENT_URL("/delikecomment"),

        KNOWLEDGE_CATEGORY_READ_COUNT_URL("/getcounts"),
        KNOWLEDGE_CATEGORY_URL("/getcategory"),
        KNOWLEDGE_TOPIC_DETAIL_URL("/getdetail"),
        KNOWLEDGE_CATEGORY_FOR_PHYCYCLE_STATUS_URL("/getindex"),
        /**
         * Unlike the other entries, this path already includes a query string.
         */
        PROMOTE_ZHONG_CHOU_URL("/getcrowdfunding?ref=android&app="),
        KNOWLEDGE_NEW_CATEGORY_FOR_PHYCYCLE_STATUS_URL("/getindexs"),
        GET_NEWEST_TOPIC_URL("/gettoday"),
        GET_ALL_QUESTION_TOPIC_URL("/getallquestion"),
        GET_QUESTION_DETAIL_URL("/questiondetail"),
        NEW_HOME_PAGE("/getfirstpage"),
        /**
         * This path and KNOWLEDGE_ARTICLE_URL end with a slash, unlike the other entries.
         */
        KNOWLEDGE_SHARE_ARTICLE_URL("/topicpage/"),
        MAIN_ALERT_CONTENT("/index_words"),
        NEW_KNOWLEDGE_SHARE_ARTICLE_URL("/topicpages"),
        NEW_TOPICS_SHARE_ARTICLE_URL("/questionpages"),
        KNOWLEDGE_FAVORITES_ARTICLE_URL("/collect"),
        KNOWLEDGE_DEFAVORITES_ARTICLE_URL("/delcollect"),
        KNOWLEDGE_ADD_PRAISED_ARTICLE_URL("/like"),
        KNOWLEDGE_REMOVE_PRAISED_ARTICLE_URL("/delike"),
        NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL("/getcollect"),
        NEW_BANNER_URL("/get_banner"),
        KNOWLEDGE_SECTION_URL("/get_category"),
        KNOWLEDGE_SECTION_URL2("/get_category_v2"),
        KNOWLEDGE_ARTICLE_LIST_URL("/get_article_list"),
        KNOWLEDGE_ARTICLE_INFO_URL("/article_detail_info"),
        KNOWLEDGE_ARTICLE_URL("/get_article_detail/"),

        FETCH_NEW_VERIFY_CODE("/getcode"),
        NEW_LOGIN_URL("/login"),
        REGISTER_URL("/signup"),
        FINDBACK_PWD_URL("/findpass"),
        CHANGE_PWD_URL("/changepass"),
        NEW_LOGOUT_URL("/logout"),

        NEW_THIRDLOGIN("/thirdlogin"),
        NEW_BIND_PHONE_NUMBER_URL("/binduser"),
        upload_testTemp("/settemperature"),
        ANALYSIS_HARDWARE_USE_STATUS("/hardware_use"),
        ANALYSIS_SET_TEMP_BYHAND("/set_temp_byhand"),
        ANALYSIS_USER_PERIOD_FORECAST("/set_moon_info"),
        UPLOAD_DEVICE_TOKEN("/account_statistics"),

        GET_PRODUCTS_URL("/getproducts"),
        PRODUCT_DETAIL_URL("/product_detail"),
        CHART_OPERATION_URL("/chart_operation"),
        CHART_NUM_URL("/chart_num"),
        ADDRESS_ADD_URL("/address_add"),
        ADDRESS_EDIT_URL("/address_edit"),
        ADDRESS_DEL_URL("/address_del"),
        GET_ADDRESS_LIST_URL("/get_address_list"),
        ;


        /**
         * Package-private and set once by the constructor; no code here changes it after that.
         */
        String path;
        UrlType(String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }
    }

}
