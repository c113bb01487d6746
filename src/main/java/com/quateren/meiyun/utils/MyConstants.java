/*
 * Gathers the app's shared string keys, integer codes, analytics event ids, display labels,
 * default ordering strings and process-wide mutable state into one static holder, plus one method,
 * onEvent, that reports an analytics event. Apart from onEvent nothing here computes anything:
 * every other member is a literal that callers read directly, so each string or int acts as a
 * contract between the code that writes a value and the code that reads it. onEvent always sends
 * its first id to MobclickAgent, and sends to Baidu's StatService only when the private
 * openBdAnalitics flag is true, which its initializer sets to false. Several members are not
 * final: the label arrays such as itemTexts, PERIOD_MAX_DAY and PERIOD_MIN_DAY, the two state
 * ints, the boolean flags and couponInfos. Any class can reassign them at runtime, and as static
 * fields they hold one value per process and go back to their initializers whenever the process
 * restarts.
 */
package com.quateren.meiyun.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.quateren.meiyun.engine.model.CouponInfo;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument
 * one; creating an instance gives access to nothing that the class name alone does not.
 */
public class MyConstants {
    /**
     * 界面数据KEY
     */
    public static final class SharedConfigKey {
        /**
         * Each constant in this group is a plain key string, and every one of them differs from
         * the rest, so no two constants address the same entry. Keys are matched character for
         * character, so renaming a string rather than the constant would leave anything already
         * saved under the old string unreachable. The hour and minute keys are separate entries,
         * so a reader needs both to rebuild one time of day.
         */
        public static final String CONFIG_ALARM_HOUR = "alarm_hour";
        public static final String CONFIG_ALARM_MINUTE = "alarm_minute";

        public static final String CONFIG_UPDATE_DB = "need_update_db";

        /**
         * The start-day and end-day keys form a pair; code that writes one without the other
         * leaves a range with only one bound stored.
         */
        public static final String CONFIG_USER_SET_START_DAY = "user_set_start_day";
        public static final String CONFIG_USER_SET_END_DAY = "user_set_end_day";

        public static final String CONFIG_IS_SHOW_ALARM = "is_show_alarm";
        /**
         * Unlike its neighbours, this value is camelCase (isResetPwd), and the case must be kept
         * exactly as written to match entries saved under it.
         */
        public static final String CONFIG_IS_RESET_PWD = "isResetPwd";

        public static final String CONFIG_UPLOAD_VERSION = "upload_version";
        public static final String CONFIG_UPLOAD_CREDITS_VERSION = "upload_credits_version";

        /**
         * The open flag and the stored pattern use separate keys, so turning the flag off does not
         * by itself remove the value held under user_draw_pwd.
         */
        public static final String CONFIG_OPEN_DRAWPWD = "open_draw_pwd";
        public static final String CONFIG_USER_DRAW_PWD = "user_draw_pwd";

        public static final String CONFIG_APP_STATE = "app_state";

        public static final String CONFIG_FIRST_SET_MENSTRUAL = "first_set_menstrual";
        public static final String CONFIG_FIRST_SHOW_LOGIN = "first_show_login";

        public static final String APP_LOGIN_TYPE = "app_login_type";

        public static final String CONFIG_AUDIO_INDEX = "audio_index";
        public static final String IS_FIRST_TO_CALANDER = "is_first_to_calander";

        /**
         * The id and token sit under separate keys, so any code that clears one has to clear the
         * other on its own.
         */
        public static final String CONFIG_USER_ID = "user_id";
        public static final String CONFIG_USER_TOKEN = "user_token";
        /**
         * The menstruation start day, the number of days and the interval each have their own key,
         * so each can be written alone; a reader that needs all three must read three entries.
         */
        public static final String CONFIG_USER_MENTRUATION_START_DAY = "mentruation_start_day";
        public static final String CONFIG_USER_MENTRUATION_DAYS = "mentruation_days";
        public static final String CONFIG_USER_MENTRUATION_INTERVAL_DAY = "mentruation_interval_day";
        public static final String CONFIG_USER_UPDATE_SELECT_DATA = "user_update_select_data";

        public static final String USER_BIRTHDAY = "user_birthday";
        public static final String USER_AGE = "user_age";
        public static final String USER_HEIGHT = "user_height";
        public static final String USER_GOAL_WEIGHT = "user_goal_weight";

        public static final String USER_SURVEY = "user_survey";

        public static final String PHYSICAL_TEST_RESULT = "physical_test_result";
        public static final String IS_FIRST_SCREEN = "is_first_screen";

        /**
         * These two values begin with a capital letter and end in 1, unlike the constant names;
         * lookups must go through the constants or repeat those exact strings.
         */
        public static final String IS_FIRST_INTO_MEIYUNFRAGMENT = "Is_First_Into_MeiyunFragment1";
        public static final String IS_FIRST_INTO_RRECORDFRAGMENT = "Is_First_Into_RecordFragment1";

        /**
         * The outer constant BLUETOOTH_BIND_FROM begins with this same text and adds a suffix, but
         * the two are distinct keys, and writing one never touches the other.
         */
        public static final String BLUETOOTH_DEVICE_ADDRESS ="bluetooth_device_address";

        public static final String PREGNANT_SUBJECT = "pregnant_subject";
        public static final String PREGNANT_SELECTED_SUBJECT = "pregnant_selected_subject";

        public static final String PREGNANT_PERIOD = "pregnant_period";

        public static final String FEED_COUNT = "feed_count";//帖子评论数
        public static final String VIEWPAGER_CURRENT_ITEM = "viewpager_current_item";

        public static final String SELECT_COUPON_INFO= "select_coupon_info";

        public static final String NOTICR_ALERT="noticr_alert";
        public static final String MAIN_FIRST_ALERT="main_first_alert";
        /**
         * The circle keys put "alert" before the ordinal (main_alert_first_circle), while the
         * plain keys put it after (main_first_alert). Code that builds these strings instead of
         * using the constants must follow each form exactly as written, including the third circle
         * value.
         */
        public static final String MAIN_FIRST_ALERT_CIRCLE="main_alert_first_circle";
        public static final String MAIN_SECOND_ALERT="main_second_alert";
        public static final String MAIN_SECOND_ALERT_CIRCLE="main_alert_second_circle";
        public static final String MAIN_THIRD_ALERT="main_third_alert";
        public static final String MAIN_THIRD_ALERT_CIRCLE="main_alert_thied_circle";
        public static final String ADVERTISEMENT_ALERT="advertisement_alert";

        public static final String FP_HEAD="fp_head";
        public static final String TODAY_PROMPT="today_prompt";
        public static final String TODAY_ADD_CREDIT="today_add_credit";

        public static final String NEW_USER="new_user";
        public static final String MENTRUAL_REGULAR="mentrual_regular";

        /**
         * first_in_app and first_in_app_new are separate keys, so a flag stored under one is not
         * seen by a lookup under the other.
         */
        public static final String USER_FIRST_IN_APP="first_in_app";
        public static final String USER_FIRST_IN_APP_NEW="first_in_app_new";

        public static final String SELECTED_GOODS_ADDRESS = "selected_goods_address";
        public static final String USEING_GOODS_ADDRESS = "useing_goods_address";

        /**
         * The three utility-sort keys hold separate entries, so a stored order under the plain key
         * is independent of the pregnant and menstrual variants.
         */
        public static final String SELECTED_HOME_UTILS_SORT = "selected_home_utils_sort";
        public static final String SELECTED_HOME_UTILS_SORT_PREGNANT = "selected_home_utils_sort_pregnant";
        public static final String SELECTED_HOME_UTILS_SORT_MENTRUAL = "selected_home_utils_sort_mentrual";

        public static final String SELECTED_HOME_CATEGORY_SORT_PREGNANT = "selected_home_category_sort_pregnant";
        public static final String SELECTED_HOME_CATEGORY_SORT_MENTRUAL = "selected_home_category_sort_mentrual";
        /**
         * The record-item sort keys keep distinct menstrual and pregnant entries, in the same way
         * as the home category keys above them.
         */
        public static final String NEW_USER_SELECT_RECORD_MENTRUAL = "new_user_select_record_item_sort_mentrual";
        public static final String NEW_USER_SELECT_RECORD_PREGNANT = "new_user_select_record_item_sort_pregnant";

        public static final String SELECTED_CALENDAR_STATUS_ITEM="selected_calendar_status_item_v3";

        /**
         * Constants from here to the end of the group have lower-case names that match their
         * values exactly, unlike the upper-case names above.
         */
        public static final String shopping_intent_flag="shopping_intent_flag";
        public static final String check_pregnancy="check_pregnancy";
        public static final String check_formaldehyde="check_formaldehyde";
        public static final String check_teeth="check_teeth";
        public static final String check_torch="check_torch";
    }

    /**
     * intent的码
     */
    public static final class IntentKeys {
        /**
         * LOGIN_PHONE_TAG is the extra's key, and the two ints below are the values it can carry;
         * 1 and 2 are distinct, so a reader can tell the two cases apart by value.
         */
        public static final String LOGIN_PHONE_TAG = "login_phone_tag";
        public static final int ALREADY_LOGIN_PHONE_TAG = 1;
        public static final int BIND_PHONE_TAG = 2;
    }

    /**
     * Action strings are compared exactly. A sender and its receiver must both use the constant,
     * since the three actions below use a different package prefix from this one.
     */
    public static final String ACTION_FOR_CHANGE_MANTRUALDAY = "com.quateren.yuejing.change_mantrualDay";

    public static final String MALL_SEARCH = "mall_search";


    public static final String ACTION_FOR_WEIXIN_PAY_SUCCEED = "com.quateren.smartmami.weixin_pay_succeed";
    public static final String FINISH_MAIN_ACTIVITY = "com.quateren.smartmami.finsh.main.activity";
    public static final String FINISH_BIND_DEVICE_ACTIVITY = "com.quateren.smartmami.finsh.binddevice.activity";

    /**
     * The app ids 0 and 1 differ from each other and from DEFAULT_APP_STATE (-1), so a stored -1
     * can never be mistaken for either app.
     */
    public static final int APP_MEIYUN = 0;
    public static final int APP_YUEJING = 1;

    /**
     * Login kinds run from 1 to 5 with no gaps or repeats; a new kind needs a value outside that
     * range so it is not read as an existing one.
     */
    public static final int VERTICAL_CODE_LOGIN = 1;
    public static final int PHONE_PWD_LOGIN = 2;
    public static final int WEIXIN_LOGIN = 3;
    public static final int QQ_LOGIN = 4;
    public static final int SINA_LOGIN = 5;

    public static final String WHERE_TO_LOGIN = "where_to_login";

    /**
     * The refresh codes take 200 to 204, and EVENTBUS_REFERSH_REMIND takes 205 further down. The
     * record-change codes use 101 to 115, so the two ranges never overlap and each code identifies
     * exactly one kind of change.
     */
    public static final int EVENTBUS_REFERSH_USER = 200;//刷新用户状态
    public static final int EVENTBUS_REFERSH_USER_RECORD = 201;//刷新用户记录状态
    public static final int EVENTBUS_REFERSH_CURRENT_CYCLE = 202;//重新渲染月经周期展示
    public static final int EVENTBUS_REFERSH_SORT = 203;//用户排序改变
    public static final int EVENTBUS_REFERSH_STATE = 204;//用户状态改变刷新页面

    public static final String GOODS_ID = "goods_id";

    /**
     * The stored value is testResult2, not the constant's name, and any reader must use this exact
     * string.
     */
    public static final String TEST_RESULT = "testResult2";

    //友盟统计
    public static final String calendar_temperature_record = "calendar_temperature_record";
    /**
     * The ids in this block are plain strings that can be passed to onEvent below. onEvent hands
     * the id unchanged to MobclickAgent, so the string itself is the event name the analytics side
     * records, and editing it starts a new event series.
     */
    public static final String calendar_aerobics = "calendar_aerobics";
    public static final String calendar_temperature_record_done = "calendar_temperature_record_done";
    public static final String calendar_aerobics_record = "calendar_aerobics_record";

    /**
     * The temperature events come as starting actions with matching done, clean or remeasure
     * follow-ups, so counting one against its follow-up needs both strings left unchanged.
     */
    public static final String temperature_view = "temperature_view";
    public static final String temperature_hardware = "temperature_hardware";
    public static final String temperature_byhand = "temperature_byhand";
    public static final String temperature_byhand_done = "temperature_byhand_done";
    public static final String temperature_byhand_clean = "temperature_byhand_clean";
    public static final String temperature_hardware_measuredone = "temperature_hardware_measuredone";
    public static final String temperature_hardware_remeasure = "temperature_hardware_remeasure";
    public static final String temperature_hardware_Btalert = "temperature_hardware_Btalert";
    public static final String temperature_hardware_Btalert_yes = "temperature_hardware_Btalert_yes";
    public static final String temperature_quantities_click = "temperature_quantities_click";
    public static final String customize_card_shopping = "customize_card_shopping";
    public static final String customize_card_remind = "customize_card_remind";
    public static final String customize_card_handbook = "customize_card_handbook";
    public static final String customize_card_recommend = "customize_card_recommend";

    /**
     * The launch_ and my_ variants name the same two choices, but each pair is a separate id, so a
     * choice made at launch and one made later are counted apart.
     */
    public static final String launch_select_state_forpregnant = "launch_select_state_forpregnant";
    public static final String launch_select_state_record_period = "launch_select_state_record_period";

    public static final String my_select_state_forpregnant = "my_select_state_forpregnant";
    public static final String my_select_state_record_period = "my_select_state_record_period";

    /**
     * Each reminder has its own id, so adding a reminder type means adding a new constant rather
     * than reusing an existing string.
     */
    public static final String remind_taking_folic_acid = "remind_taking_folic_acid";
    public static final String remind_weight_record = "remind_weight_record";
    public static final String remind_temperature_record = "remind_temperature_record";
    public static final String remind_aerobics_record = "remind_aerobics_record";
    public static final String remind_share = "remind_share";

    public static final String remind_pregnancy_check = "remind_pregnancy_check";
    public static final String remind_breast_check = "remind_breast_check";
    public static final String remind_gynecological_check = "remind_gynecological_check";
    public static final String remind_dental_check = "remind_dental_check";
    public static final String remind_formaldehyde_detection = "remind_formaldehyde_detection";
    public static final String remind_torch_check = "remind_torch_check";
    public static final String remind_consult_doctor = "remind_consult_doctor";

    public static final String profile_view = "profile_view";
    public static final String profile_report = "profile_report";
    public static final String profile_back = "profile_back";
    public static final String profile_likes_followers = "profile_likes_followers";

    /**
     * Like and unlike are separate ids for each of the two lists, giving four distinct strings in
     * all.
     */
    public static final String likes_followers_view = "likes_followers_view";
    public static final String likes_followers_like_like = "likes_followers_like_like";
    public static final String likes_followers_like_unlike = "likes_followers_like_unlike";
    public static final String likes_followers_followers_like = "likes_followers_followers_like";
    public static final String likes_followers_followers_unlike = "likes_followers_followers_unlike";

    public static final String quantities_save = "quantities_save";
    public static final String analytics_startmeasure_hardware = "analytics_startmeasure_hardware";
    public static final String analytics_startmeasure_byhand = "analytics_startmeasure_byhand";
    public static final String analytics_startmeasure_byhand_done = "analytics_startmeasure_byhand_done";
    public static final String analytics_nonedate = "analytics_nonedate";

    /**
     * The post ids cover opening the view, its sub-actions and leaving it, each as its own string.
     */
    public static final String post_publish_click = "post_publish_click";
    public static final String post_addphoto_click = "post_addphoto_click";
    public static final String post_back_click = "post_back_click";
    public static final String post_label_click = "post_label_click";
    public static final String post_select_topics_click = "post_select_topics_click";
    public static final String post_view = "post_view";

    /**
     * Every search id ends in _click except search_view, which marks the page being shown rather
     * than a tap.
     */
    public static final String search_history_click = "search_history_click";
    public static final String search_view = "search_view";
    public static final String search_type_click = "search_type_click";
    public static final String search_output_goods_click = "search_output_goods_click";
    public static final String search_output_knowledge_click = "search_output_knowledge_click";
    public static final String search_output_knowledge_more_click = "search_output_knowledge_more_click";
    public static final String search_output_postings_click = "search_output_postings_click";
    public static final String search_output_postings_more_click = "search_output_postings_more_click";
    public static final String search_cleanhistory_click = "search_cleanhistory_click";
    public static final String search_knowledge_icon_click = "search_knowledge_icon_click";
    public static final String search_postings_icon_click = "search_postings_icon_click";
    public static final String search_tools_icon_click = "search_tools_icon_click";
    public static final String search_askdoc_click = "search_askdoc_click";
    public static final String search_helppost_click = "search_helppost_click";

    /**
     * The three label ids differ only in the digit, so each of the three label slots reports on
     * its own.
     */
    public static final String label_back_click = "label_back_click";
    public static final String label_done_click = "label_done_click";
    public static final String label_label1_type = "label_label1_type";
    public static final String label_label2_type = "label_label2_type";
    public static final String label_label3_type = "label_label3_type";


    public static final String posting_comment_like_click = "posting_comment_like_click";
    public static final String posting_comment_profilephoto_click = "posting_comment_profilephoto_click";

    public static final String posted_feed_succeed = "posted_feed_succeed";

    /**
     * The mainpage_ ids parallel the tool_ ids below for several of the same features, yet they
     * are distinct strings, so the same feature opened from the two places counts as two events.
     */
    public static final String mainpage_temperature_record = "mainpage_temperature_record";
    public static final String mainpage_ovulationtest = "mainpage_ovulationtest";
    public static final String mainpage_fitness_evaluation = "mainpage_fitness_evaluation";
    public static final String mainpage_consult_doctor = "mainpage_consult_doctor";
    public static final String mainpage_analytics = "mainpage_analytics";
    public static final String mainpage_health_check = "mainpage_health_check";
    public static final String mainpage_forpregnant_handbook_sort = "mainpage_forpregnant_handbook_sort";
    public static final String mainpage_forpregnant_handbook_all = "mainpage_forpregnant_handbook_all";
    public static final String mainpage_forpregnant_collection = "mainpage_forpregnant_collection";
    public static final String mainpage_forpregnant_topics = "mainpage_forpregnant_topics";

    public static final String mainpage_customize_card = "mainpage_customize_card";

    public static final String mainpage_tool_forpregnant_test = "mainpage_tool_forpregnant_test";
    public static final String mainpage_tool_all = "mainpage_tool_all";

    /**
     * my_collection and my_message here hold the same strings as EventKey.my_collection and
     * EventKey.my_message, so events sent with either constant land under one name.
     */
    public static final String my_collection = "my_collection";
    public static final String my_coins = "my_coins";
    public static final String my_coupon = "my_coupon";
    public static final String my_feed = "my_feed";
    public static final String my_message = "my_message";
    public static final String my_login = "my_login";
    public static final String my_signup = "my_signup";
    public static final String my_setting = "my_setting";
    public static final String my_forpregnant_test = "my_forpregnant_test";
    public static final String my_select_state = "my_select_state";

    public static final String tool_temperature_record = "tool_temperature_record"; // 工具箱-体温记录
    public static final String tool_ovulationtest = "tool_ovulationtest";              // 工具箱-排卵试纸
    public static final String tool_weight_record = "tool_weight_record";          // 工具箱-记录体重
    public static final String tool_consult_doctor = "tool_consult_doctor";            // 工具箱-咨询专家
    public static final String tool_analytics = "tool_analytics";             // 工具箱-就绪指数
    public static final String tool_health_check = "tool_health_check";          // 工具箱-健康自查
    public static final String tool_forpregnant_collection = "tool_forpregnant_collection";   // 工具箱-知识手册
    public static final String tool_testtube = "tool_testtube";          //工具箱-试管婴儿
    public static final String tool_forpregnant_topics = "tool_forpregnant_topics";    // 工具箱-备孕专题
    public static final String tool_fitness_evaluation = "tool_fitness_evaluation";//工具箱-健身评测
    public static final String tool_forpregnant_test = "tool_forpregnant_test";      // 工具箱-备孕自测


    /**
     * This id starts with capitals (MainP_), unlike its neighbours, and has to be kept as written
     * to stay in the same series.
     */
    public static final String MainP_testtube_click = "MainP_testtube_click";

    /**
     * Click, confirm, cancel, short and succeed are separate ids for the same exchange flow, so
     * the share of each outcome can be counted from the five strings.
     */
    public static final String coupon_exchange_click = "coupon_exchange_click";
    public static final String coupon_exchange_confirm = "coupon_exchange_confirm";
    public static final String coupon_exchange_cancel = "coupon_exchange_cancel";
    public static final String coupon_exchange_short = "coupon_exchange_short";
    public static final String coupon_exchange_succeed = "coupon_exchange_succeed";

    /**
     * The forpregnant_test_ ids cover starting, finishing, interrupting and continuing one test as
     * four distinct strings.
     */
    public static final String test_result_page_retest = "test_result_page_retest";
    public static final String test_result_page_continue = "test_result_page_continue";
    public static final String forpregnant_test_start = "forpregnant_test_start";
    public static final String forpregnant_test_finished = "forpregnant_test_finished";
    public static final String forpregnant_test_intermit = "forpregnant_test_intermit";
    public static final String forpregnant_test_continue = "forpregnant_test_continue";

    public static final String popup_box_forpregnant_test = "popup_box_forpregnant_test";

    public static final String home_activity_banner_click = "home_activity_banner_click";


    /**
     * Every circle id but circle_view ends in _click; circle_view stands for the page being shown.
     */
    public static final String circle_chage_click ="circle_chage_click";
    public static final String circle_view = "circle_view";
    public static final String circle_roast_click = "circle_roast_click";
    public static final String circle_follow_click = "circle_follow_click";
    public static final String circle_hot_click = "circle_hot_click";
    public static final String circle_banner_click = "circle_banner_click";
    public static final String circle_community_click = "circle_community_click";
    public static final String circle_search_click = "circle_search_click";
    public static final String circle_help_click = "circle_help_click";
    public static final String circle_post_click = "circle_post_click";

    /**
     * Each task has a plain id and a _succeed id. The plain one names the task and the other its
     * completion, so both strings must change together to keep a pair matched; for the share-feed
     * task the succeed constant comes first.
     */
    public static final String task_changephoto = "task_changephoto";
    public static final String task_changephoto_succeed = "task_changephoto_succeed";
    public static final String task_changename = "task_changename";
    public static final String task_changename_succeed = "task_changename_succeed";
    public static final String task_bindingwechat = "task_bindingwechat";
    public static final String task_bindingwechat_succeed = "task_bindingwechat_succeed";
    public static final String task_bindingqq = "task_bindingqq";
    public static final String task_bindingqq_succeed = "task_bindingqq_succeed";
    public static final String task_bindingweibo = "task_bindingweibo";
    public static final String task_bindingweibo_succeed = "task_bindingweibo_succeed";
    public static final String task_bindingphonenumb = "task_bindingphonenumb";
    public static final String task_bindingphonenumb_succeed = "task_bindingphonenumb_succeed";
    public static final String task_shareapp = "task_shareapp";
    public static final String task_shareapp_succeed = "task_shareapp_succeed";
    public static final String task_shareknowledge = "task_shareknowledge";
    public static final String task_shareknowledge_succeed = "task_shareknowledge_succeed";
    public static final String task_sharegoods = "task_sharegoods";
    public static final String task_sharegoods_succeed = "task_sharegoods_succeed";
    public static final String task_smalltaskentrance = "task_smalltaskentrance";
    public static final String task_postfeed = "task_postfeed";
    public static final String task_postfeed_succeed = "task_postfeed_succeed";
    public static final String task_sharefeed_succeed = "task_sharefeed_succeed";
    public static final String task_sharefeed = "task_sharefeed";
    public static final String task_postcomment = "task_postcomment";
    public static final String task_postcomment_succeed = "task_postcomment_succeed";

    //页面名称统计
    public static final String page_add_addr = "新增收货地址";
    /**
     * The page-name values are Chinese display text rather than ascii ids, so editing the wording
     * changes the name under which that page is reported.
     */
    public static final String page_add_custom = "自定义及录项";
    public static final String page_alarm = "手机号";
    public static final String page_all_circle = "所有圈子";
    public static final String page_bbs_main = "圈子首页";
    public static final String page_bbt_tips = "小问题";
    public static final String page_body_test = "体质测评";
    public static final String page_body_test_result = "测试结果";
    public static final String page_calender_tips = "贴士";
    public static final String page_feedback = "意见反馈";
    public static final String page_guesture_pwd = "手势密码";
    public static final String page_hot_topic = "更多热贴";
    public static final String page_input_paper = "录入（拍照）";
    public static final String page_invite = "邀请好友得礼券";
    public static final String page_login = "密码登录";
    public static final String page_main = "首页";
    public static final String page_mall = "商城";
    public static final String page_measure_by_hardware = "硬件测量";
    public static final String page_mine = "我的";
    public static final String page_modify_addr = "编辑收货地址";
    public static final String page_modify_pwd = "修改密码";
    public static final String page_mydata = "我的数据";
    public static final String page_myfavorites = "我的收藏";
    public static final String page_myorder = "我的订单";
    public static final String page_mytopic = "我的帖子";
    public static final String page_mywallet = "我的金库";
    public static final String page_new_topic = "发帖";
    public static final String page_nickname = "昵称";
    public static final String page_notification = "通知";
    public static final String page_ovlate_tips = "小问号（排卵试纸）";
    public static final String page_ovulate_paper = "排卵试纸";
    public static final String page_patch_record_bbt = "批量记录";
    public static final String page_pay_order = "订单支付";
    public static final String page_pay_select = "付款（支付方式）";
    public static final String page_phone = "手机号";
    public static final String page_presonal_info = "个人信息";
    public static final String page_private_msg = "管理员私信";
    public static final String page_recive_addr = "收货地址";
    public static final String page_scan_finish = "LH参考值（完成扫描）";
    public static final String page_setting = "系统设置";
    public static final String page_shoping_cart = "购物车";
    public static final String page_temperature_data = "数据分析（体温）";
    public static final String page_temperature_land = "体温横屏图";
    public static final String page_test_advice = "改善措施";
    public static final String page_test_for_pregnant = "备孕自测";
    public static final String page_topic_comment = "评论";
    public static final String page_topic_like = "赞";
    public static final String page_topic_message = "消息";
    public static final String page_use_coupons = "使用月精代金券";
    public static final String page_used_intro = "使用说明";
    public static final String page_used_right = "使用协议";
    public static final String page_verify_login = "验证码登陆";
    public static final String page_weight_data = "数据分析（体重）";
    public static final String page_weight_land = "体重横屏图";
    public static final String page_what_bbt = "什么是基础体温";

    /**
     * 体温进位数字 2位小数
     */
    public static final int INPUT_NUMBER = 100;
    /**
     * 预测天数
     */
    public static final int FORECAST_DAY = 100;


    //初始化状态
    public static final int DEFAULT_APP_STATE = -1;



    /**
     * The record-change codes run from 101 through 115 in this block, with EVENTBUS_REFERSH_REMIND
     * set to 205 in between. Every value is distinct, so a listener comparing against one code
     * never matches another.
     */
    public static final int EVENTBUS_bleedingAmount = 101;
    public static final int EVENTBUS_whetherDysmenorrhea = 102;//痛经数据改变
    public static final int EVENTBUS_bleedColor = 103;//经血颜色改变
    public static final int EVENTBUS_auntblood = 104;//姨妈巾数量改变
    public static final int EVENTBUS_folicacid = 105;//叶酸改变
    public static final int EVENTBUS_mod = 106;//心情数据改变
    public static final int EVENTBUS_symptom = 107;//症状数据改变
    public static final int EVENTBUS_sports = 108;//运动数据改变
    public static final int EVENTBUS_whetherLove = 109;//爱爱数据改变
    public static final int EVENTBUS_earlyPregant = 110;//早孕数据改变
    public static final int EVENTBUS_sleep = 111;//睡眠数据改变
    public static final int EVENTBUS_tips = 112;//小贴士数据改变
    public static final int EVENTBUS_weight = 113;//体重数据改变
    public static final int EVENTBUS_bbt = 114;//基础体温数据改变
    /**
     * This one belongs to the 200-series refresh codes, next to the 200 to 204 values declared
     * earlier, even though it sits among the 1xx record codes.
     */
    public static final int EVENTBUS_REFERSH_REMIND = 205;//刷新提醒
    /**
     * 115 carries on after 114 (EVENTBUS_bbt), so the next new record code should be 116 to avoid
     * a clash.
     */
    public static final int EVENTBUS_medicine=115;//避孕药

    /**
     * The value is intnet_id, not the constant's name, so extras written with this constant can
     * only be read back with the same constant or that exact string.
     */
    public static final String INTENT_ID = "intnet_id";

    public static final String INTENT_DATA = "intnet_data";//从知识详情页 拿到的商品数据

    /**
     * 界面状态
     */
    public static final int from_laucher = 0;
    /**
     * Origin codes use 0, 1, 3 and 5 through 11, leaving 2 and 4 unused; each value appears once,
     * so a receiver can tell every origin apart.
     */
    public static final int from_knowledge_detail = 1;
    public static final int from_main = 3;
    public static final int from_gesture_pwd = 5;
    public static final int from_setting = 6;
    public static final int from_question = 7;
    public static final int from_userInfo = 8;
    public static final int from_shoping = 9;
    public static final int from_selectState = 10;
    public static final int from_selectAppstate = 11;

    /**
     * 广告位的分类
     */
    public static final int AD_HOEM = 1;
    /**
     * Ad position kinds are numbered 1 to 8 with no repeats, and none of them uses 0.
     */
    public static final int AD_ARTICLE = 2;
    public static final int AD_CIRCLE = 3;
    public static final int AD_KONWLEDGE = 4;
    public static final int AD_KONWLEDGE_DETAIL = 5;
    public static final int AD_CALENDAR = 6;
    public static final int AD_TIPS = 7;
    public static final int AD_TEST = 8;

    /**
     * Twelve comma-separated signed entries, the same count as calendarStatusItems. Their absolute
     * values are 1 to 12, each exactly once, and three of them (5, 8 and 12) carry a minus sign,
     * so a parser has to keep the sign while reading each magnitude as a position.
     */
    public final static String CALENDAR_SELECT_DEFAULT_SORT = "1,2,3,4,-5,6,7,-8,9,10,11,-12";
    /**
     * Ten entries, the same count as statusItems, using each of 1 to 10 once. Here 3, 4, 5, 6, 9
     * and 10 are negative and 1, 2, 7 and 8 positive.
     */
    public final static String NEW_USER_SELECT_RECORD_DEFAULT_SORT_MENTRUAL = "1,2,-3,-4,-5,-6,7,8,-9,-10";

    /**
     * Ten entries covering 1 to 10 once each, with only 5, 6 and 9 positive. Compared with the
     * menstrual default, positions 1, 2, 7 and 8 flip to negative and 5, 6 and 9 flip to positive.
     */
    public final static String NEW_USER_SELECT_RECORD_DEFAULT_SORT_PREGNANT = "-1,-2,-3,-4,5,6,-7,-8,9,-10";
    /**
     * Every entry in both category defaults is negative: four for the pregnant one and three for
     * the menstrual one.
     */
    public final static String SELECTED_HOME_CATEGORY_DEFAULT_SORT_PREGNANT = "-1,-2,-3,-4";
    public final static String SELECTED_HOME_CATEGORY_DEFAULT_SORT_MENTRUAL = "-1,-2,-3";

    /**
     * Eleven entries, the same count as uitlsItems, using 1 to 11 once each and in ascending order
     * of magnitude. Eight are negative and 9, 10 and 11 are positive.
     */
    public final static String SELECTED_HOME_COMMONUSED_UTILS_DEFAULT_SORT = "-1,-2,-3,-4,-5,-6,-7,-8,9,10,11";//默认排序
    /**
     * The same eleven magnitudes in a different order (4 and 11 move ahead of 5); the positive
     * entries are 3, 8 and 10.
     */
    public final static String SELECTED_HOME_COMMONUSED_UTILS_SORT_PREGNANT = "-1,-2,-4,-11,-5,-6,-7,-9,3,8,10";
    /**
     * Again 1 to 11 once each, starting with -4. The positive entries are 2, 3, 8, 9 and 10, and 1
     * is negative and placed sixth.
     */
    public final static String SELECTED_HOME_COMMONUSED_UTILS_SORT_MENTRUAL = "-4,-6,-7,-11,-5,-1,2,3,8,9,10";
    public final static String BLUETOOTH_BIND_FROM="bluetooth_device_address_bind_from";
    public final static String BLE_DEVICE_TAOBAO_URL="bbs.app.example/index.php/api/vendor/crowdfunding";




    /**
     * Always reports umengeventId to MobclickAgent first. Only when openBdAnalitics is true does
     * it also call StatService.onEvent, reusing the Umeng id as the Baidu event id, passing
     * baiduEventId in the next slot and 1 as the last argument. The flag is private and nothing in
     * this class assigns it after its initializer sets false, so as written only the Umeng call
     * runs, and baiduEventId goes unused. Neither id is checked for null or empty before it is
     * handed on.
     */
    public static void onEvent(Context context,String umengeventId, String baiduEventId) {
        MobclickAgent.onEvent(context, umengeventId);
        if(openBdAnalitics){
            StatService.onEvent(context, umengeventId, baiduEventId, 1);
        }
    }

    /**
     * Event names in this group are forwarded strings like the top-level ones, and some values
     * differ in case from their constant names (for example click_community_button), so the value,
     * not the name, is what analytics records.
     */
    public static final class EventKey {
        public static final String Click_GoShopping = "Click_GoShopping";
        public static final String Click_Community_Button = "click_community_button";
        public static final String Click_MyPage = "Click_MyPage";
        public static final String Click_RecordPage = "Click_RecordPage";
        public static final String Click_ShoppingCart_ShoppingMall_Page = "Click_ShoppingCart_ShoppingMall_Page";
        public static final String Click_ShoppingMall = "Click_ShoppingMall";
        public static final String Click_ShoppingCart_Procuct_Page = "Click_ShoppingCart_Procuct_Page";

        /**
         * These values are all lower case, while the constant names use capitals; searches in
         * analytics data must use the lower-case form.
         */
        public static final String Click_CarouselFigure1 = "click_carouselfigure1";
        public static final String Click_CarouselFigure2 = "click_carouselfigure2";
        public static final String Click_HotFeed1 = "click_hotfeed1";
        public static final String Click_HotFeed2 = "click_hotfeed2";
        public static final String Click_HotFeed3 = "click_hotfeed3";

        public static final String Click_Register = "Click_Register";
        public static final String Click_FastBingding = "Click_FastBingding";
        public static final String Click_RebindAgain = "Click_RebindAgain";
        public static final String Click_ContactCustomerService = "Click_ContactCustomerService";
        public static final String Click_AddingToCart = "Click_AddingToCart";
        public static final String Click_VouchersIcon = "Click_VouchersIcon";

        public static final String Click_UseVouchers = "Click_UseVouchers";
        public static final String Click_MyOrder = "Click_MyOrder";
        public static final String Click_Billing = "Click_Billing";
        public static final String Click_BackToMainPage_PhysicalEvaluation_Page = "Click_BackToMainPage_PhysicalEvaluation_Page";
        public static final String Click_Retest = "Click_Retest";

        public static final String Click_CancelOrder_PendingPay = "Click_CancelOrder_PendingPay";
        public static final String Click_Pay = "Click_Pay";
        public static final String Click_SafePeriodKnowledge = "Click_SafePeriodKnowledge";
        public static final String Click_SafePeriodKnowledge_MainPage = "Click_SafePeriodKnowledge_MainPage";


        public static final String Buy_Yuejing_MyPage = "Buy_Yuejing_MyPage";
        public static final String Click_Clock_MyPage = "Click_Clock_MyPage";
        public static final String Click_PeriodManaging_Mypage = "Click_PeriodManaging_Mypage";
        public static final String Click_SayGoodbye = "Click_SayGoodbye";
        public static final String Click_ThinkAgain = "Click_ThinkAgain";
        public static final String Click_IfInvoice = "Click_IfInvoice";
        public static final String Click_SubmitFeedback = "Click_SubmitFeedback";
        public static final String Click_PrePregnant_Mypage = "Click_PrePregnant_Mypage";

        /**
         * The fourth constant's value spells "State_Select" with capitals where the first three
         * use "state_select", so matching these four by pattern must allow for both forms.
         */
        public static final String Click_Main_state_select_For_pregnant_time_first_state = "Click_Main_state_select_For_pregnant_time_first_state";
        public static final String Click_Main_state_select_For_pregnant_time_second_state = "Click_Main_state_select_For_pregnant_time_second_state";
        public static final String Click_Main_state_select_For_pregnant_time_third_state = "Click_Main_state_select_For_pregnant_time_third_state";
        public static final String Click_Main_State_Select_For_pregnant_time_four_state = "Click_Main_State_Select_For_pregnant_time_four_state";


        public static final String Click_BBT_Pregnant_Main_Pager = "Click_BBT_Pregnant_Main_Page";
        public static final String Click_PeriodKnowledge = "Click_PeriodKnowledge";
        public static final String Click_OvulationKnowledge = "Click_OvulationKnowledge";
        public static final String Click_Contraception_Mypage = "Click_Contraception_Mypage";
        public static final String Click_PeriodKnowledge_MainPage = "Click_PeriodKnowledge_MainPage";
        public static final String Click_ContraceptionKnowledge = "Click_ContraceptionKnowledge";
        public static final String Click_OvulationKnowledge_MainPage = "Click_OvulationKnowledge_MainPage";
        public static final String Click_PregnantCommonKnowledge = "Click_PregnantCommonKnowledge";
        public static final String Click_PregnantNutritionKnowledge = "Click_PregnantNutritionKnowledge";
        public static final String Click_ContraceptionKnowledge_MainPage = "Click_ContraceptionKnowledge_MainPage";
        public static final String Click_PreconceptionalCheckKnowledge = "Click_PreconceptionalCheckKnowledge";
        public static final String Click_DaddyKnowledge = "Click_DaddyKnowledge";
        public static final String Click_PregnantNutritionKnowledge_MainPage = "Click_PregnantNutritionKnowledge_MainPage";
        public static final String Click_PreconceptionChecked_Knowledge_MainPage = "Click_PreconceptionCheckKnowledge_MainPage";
        public static final String Click_WomenDiseaseKnowledge = "Click_WomenDiseaseKnowledge";
        public static final String Click_PreconceptionLifeKnowledge = "Click_PreconceptionLifeKnowledge";


        /**
         * The value keeps the capital L in CLick exactly as declared, so it does not match a
         * lookup written as Click_Record_RegularMenstruation.
         */
        public static final String CLick_Record_RegularMenstruation = "CLick_Record_RegularMenstruation";
        public static final String Click_Record_IrregularMenstruation = "Click_Record_IrregularMenstruation";
        public static final String Click_PregnancyProbabilityPopup_MainPage = "Click_PregnancyProbabilityPopup_MainPage";
        public static final String Record_TemperatureByHand = "Record_TemperatureByHand";
        public static final String Click_Record_TemperatureByHand = "Click_Record_TemperatureByHand";//打开体温录入界面
        public static final String Click_SubmitTemperatureByhand = "Click_SubmitTemperatureByhand";
        public static final String Click_FinishBatchEntryTemperature = "Click_FinishBatchEntryTemperature";


        public static final String Click_ViewImprovements = "Click_ViewImprovements";
        public static final String Click_OvulatoryDayPopup_MainPage = "Click_OvulatoryDayPopup_MainPage";
        public static final String Click_RecordDayNumbersPopup_MainPage = "Click_RecordDayNumbersPopup_MainPage";
        /**
         * Record_Weight and Record_weight differ only in the case of one letter, and because event
         * names are compared exactly they are counted as two separate events.
         */
        public static final String Record_Weight = "Record_Weight";
        public static final String Record_weight = "Record_weight";
        public static final String Return_today_home = "return_today_home";//单台主页- 返回今日


        /**
         * Most values in this sub-block are lower case, including Record_weight_data_analysis and
         * Record_height_data_analysis, whose constant names begin with a capital.
         */
        public final static String target_weight_data_analysis = "target_weight_data_analysis"; // 目标体重
        public final static String weight_data_analysis = "weight_data_analysis"; // 当前体重
        public final static String Record_weight_data_analysis = "record_weight_data_analysis";
        public final static String Record_height_data_analysis = "record_height_data_analysis";
        public final static String weight_curve_data_analysis = "weight_curve_data_analysis"; // 体重变化曲线

        public final static String hardware_testing_temperature_tips = "hardware_testing_temperature_tips";//硬件测体温提示页
        public final static String hardware_testing_temperature_popup = "hardware_testing_temperature_popup";//硬件测体温浮层
        public final static String batch_record_temperature_data_analysis = "batch_record_temperature_data_analysis";
        public final static String temperature_curve_data_analysis = "temperature_curve_data_analysis"; // 基础体温变化曲线
        public final static String what_basal_temperature_popup = "what_basal_temperature_popup";        //什么是基础体温



        /**
         * my_message and my_collection here repeat the strings of the top-level constants of the
         * same names, so both constants report to the same event.
         */
        public final static String my_data = "my_data"; // 我的数据
        public final static String my_score ="my_score"; // 我的积分
        public final static String my_vault = "my_vault"; // 我的金库
        public final static String my_message = "my_message"; // 我的消息
        public final static String my_invite_friends="my_invite_friends";//邀请朋友
        public final static String my_settings="my_settings";//设置
        public final static String my_tips_post = "my_tips_post"; // 小问号
        public final static String my_collection = "my_collection"; // 知识手册里的我的收藏
        public final static String my_data_weight ="my_data_weight";//我的数据中的体重
        public final static String my_data_temperature ="my_data_temperature"; // 我的数据中的体温


        public final static String Exclusive_good_more ="exclusive_good_more"; // 首页中精选私货更多商品


        public final static String click_main_page = "click_main_page"; // 各种消息中提醒可以点击进入首页
        public final static String Remind_home = "Remind_home"; //推送消息进入首页

        public final static String calendar_tab = "calendar_tab"; // 月历

        /**
         * Each share target has its own id, all sharing the my_invite_friends_share_ prefix, so
         * the total across targets is the sum of five series.
         */
        public final static String my_invite_friends_share_qq="my_invite_friends_share_qq";//邀请好友-QQ好友分享
        public final static String my_invite_friends_share_weixin="my_invite_friends_share_weixin";//邀请好友-微信好友
        public final static String my_invite_friends_share_circle_friends="my_invite_friends_share_circle_friends";//邀请好友-微信朋友圈分享
        public final static String my_invite_friends_share_weibo="my_invite_friends_share_weibo";//邀请好友-微博分享
        public final static String my_invite_friends_share_Qzone="my_invite_friends_share_Qzone";//邀请好友-Qzone（qq空间）分享


        /**
         * All bbs ids end in _clicked, and each names one distinct tap target.
         */
        public final static String bbs_new_feed_btn_clicked="bbs_new_feed_btn_clicked";//发帖
        public final static String bbs_change_other_feeds_clicked="bbs_change_other_feeds_clicked";//换一批
        public final static String bbs_view_more_feeds_clicked="bbs_view_more_feeds_clicked";//查看更多帖子
        public final static String bbs_view_more_topics_clicked="bbs_view_more_topics_clicked";//查看更多话题
        public final static String bbs_add_more_topics_clicked="bbs_add_more_topics_clicked";//添加更多话题

        public final static String bbs_post_new_feeds_clicked="bbs_post_new_feeds_clicked";// 发帖帖子
        public final static String bbs_report_ille_topic_clicked="bbs_report_ille_topic_clicked";//举报话题
        public final static String bbs_report_ille_user_clicked="bbs_report_ille_user_clicked";//举报用户

        public final static String Calendar_custom_record="Calendar_custom_record";

        /**
         * Each calendar action has one id; the existing notes on each line give the button it
         * stands for.
         */
        public final static String Calendar_today="Calendar_today";                // 点击今日按钮
        public final static String Calendar_oviposit_day="Calendar_oviposit_day";             // 点击排卵日标记按钮
        public final static String Calendar_record_mood="Calendar_record_mood";             // 点击记录心情按钮
        public final static String Calendar_record_temperature="Calendar_record_temperature";      // 点击记录体温按钮
        public final static String Calendar_record_sex="Calendar_record_sex";               // 点击记录性生活按钮
        public final static String Calendar_pregnancy_test_paper="Calendar_pregnancy_test_paper";     // 点击上传验孕试纸
        public final static String Calendar_Oviposit_test_paper="Calendar_Oviposit_test_paper";       // 点击上传排卵试纸
        public final static String Calendar_record_leucorrhea="Calendar_record_leucorrhea";       // 点击记录白带
        public final static String Calendar_tips="Calendar_tips";                     // 点击小贴士
        public final static String Calendar_record_pregnancy="Calendar_record_pregnancy";
    }



    /**
     * Eight labels at indexes 0 to 7. The array is public and not final, so any caller can replace
     * it or change an entry, and every reader then sees the change for the rest of the process.
     */
    public static String[] itemTexts =
            new String[] { "痛经", "白带", "小腹坠胀", "同房",
                    "感冒", "熬夜", "饮酒", "体重" };
    /**
     * Ten labels at indexes 0 to 9, as many as the entries in both NEW_USER_SELECT_RECORD default
     * sort strings.
     */
    public static String[] statusItems =
            new String[] { "基础体温", "吃叶酸", "爱爱", "体重", "心情", "症状", "排卵试纸", "早孕试纸/验孕棒", "白带", "运动"};
    /**
     * Twelve labels at indexes 0 to 11, as many as the entries in CALENDAR_SELECT_DEFAULT_SORT.
     */
    public static String[] calendarStatusItems =
            new String[] { "基础体温", "排卵试纸", "早孕试纸", "吃叶酸", "爱爱", "避孕药", "体重", "身体症状", "心情", "运动", "睡眠", "备注" };
    /**
     * Twenty-nine labels at indexes 0 to 28, covering both general body symptoms and discharge
     * descriptions in one array.
     */
    public static String[] symptomStatusItems =
            new String[] { "睡眠不足", "生病", "身体酸痛", "发热", "头痛", "眩晕", "呕吐", "失眠", "小腹胀痛/坠痛", "腹痛", "腰痛", "乳房胀痛", "非经期出血", "饮酒",
                    "粉刺", "骚痒", "异味", "粘稠", "拉丝", "渣状", "块状", "量多", "泡沫状", "带血色", "发黄/发绿", "恶心", "腹泻", "便秘", "食欲不佳" };

    /**
     * Eleven labels at indexes 0 to 10, as many as the entries in each
     * SELECTED_HOME_COMMONUSED_UTILS sort string.
     */
    public static String[] uitlsItems =
            new String[] { "基础体温", "排卵试纸", "数据分析", "咨询医生", "记录体重", "健康自查", "知识手册", "试管婴儿", "备孕测试", "备孕专题", "体质测评"};

    /**
     * 备孕期
     */
    public static int state_pregnancy = 0;
    /**
     * 避孕期
     */
    public static int state_contraception = 1;


    /**
     * 月经历史设置的长周期天 或 有修改默认的长周期
     */
    public static int PERIOD_MAX_DAY = 43;

    /**
     * 月经历史设置的短周期天 或 有修改默认的短周期
     */
    public static int PERIOD_MIN_DAY = 34;

    /**
     * 月经状态
     */
    public final static int[] stateStr = new int[] { R.string.period_mentrual, R.string.period_safe, R.string.period_ovulation,
            R.string.period_safe, R.string.ovulate };
    /**
     * Same length of five as stateStr above. Only positions 1 and 3 differ: they use two separate
     * safe-period strings where stateStr repeats a single one at both positions.
     */
    public final static int[] stateStr2 = new int[] { R.string.period_mentrual, R.string.period_safe1, R.string.period_ovulation,
            R.string.period_safe2, R.string.ovulate };
    /**
     * Five drawables, with positions 1 and 3 sharing one resource just as stateStr does. The
     * selected-date array stateBg_r below follows the same five positions, but for position 4 it
     * reuses the same today drawable instead of an _r variant. Adding a state means extending all
     * four arrays to keep their lengths equal.
     */
    public final static int[] stateBg = new int[] { R.drawable.tuoyuan_period_mentrual, R.drawable.tuoyuan_period_safe,
            R.drawable.tuoyuan_period_easy, R.drawable.tuoyuan_period_safe, R.drawable.tuoyuan_period_today };

    /**
     * 日历的已选日期背影
     */
    public final static int[] stateBg_r = new int[] { R.drawable.tuoyuan_period_mentrual_r, R.drawable.tuoyuan_period_safe_r,
            R.drawable.tuoyuan_period_easy_r, R.drawable.tuoyuan_period_safe_r, R.drawable.tuoyuan_period_today };

    /**
     * true为月经信息修改直接到主页 false 为生日选择直接到主页
     */
    public static boolean userManstrualInfoChanged = false;
    /**
     * A plain static boolean that starts false, so it is cleared whenever the process restarts,
     * and any class can set it, since it is public.
     */
    public static boolean userChangedMenstrualDate = false;

    /**
     * 是否添加了今天的体温 影响MainFragmetn变化
     */
    public static boolean loginHasRecordTodayTemp = false;



    /**
     * Entry 0 is empty, so the two payment labels sit at indexes 1 and 2; an index of 3 or more,
     * or a negative one, throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] payTypes=new String[]{"","微信支付","支付宝"};

    /**
     * 客服电话
     */
    public final static String serviceNumber="4000000000";

    /**
     * 店铺电话
     */
    public final static String companyNumber="12345678";




    //是否用了百度统计
    private static boolean openBdAnalitics=false;

    /**
     * Not initialized, so it is null until some other class assigns a list. A caller must check
     * for null before iterating it, and whatever list is assigned is shared by every reader in the
     * process.
     */
    public static List<CouponInfo> couponInfos;
}
