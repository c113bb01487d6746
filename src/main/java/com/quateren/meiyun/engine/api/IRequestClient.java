/*
 * Defines the contract through which the app talks to its HTTP backend: a two-method callback, a
 * table of endpoint URLs, and a long set of request methods that each return void and take a
 * RequestListener as their last parameter. Results reach the caller only through that listener, as
 * an untyped Object on success or an int code plus message on failure. Endpoint strings are built
 * once, when URLConstants is first initialized, by prefixing each path with SERVER_URL.
 * SERVER_URL's host comes from the yuejing.server system property or, failing that, a default
 * chosen by the debug flag. URLConstants.getUrl is the only code here that composes a URL at call
 * time, from SERVER_URL, API_PATH and two path fragments taken from RequestHandler enums.
 */
package com.quateren.meiyun.engine.api;

import com.quateren.meiyun.engine.impl.RequestHandler;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserAnalysis;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.utils.MyLog;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Because no method returns a value, an implementation reports every outcome through the listener
 * it was handed; callers must not expect a result or an exception from the call itself.
 */
public interface IRequestClient {

    /**
     * Nested interfaces are implicitly public and static, so an implementation needs no
     * IRequestClient instance. With two abstract methods this is not a functional interface, so it
     * cannot be written as a lambda; use an anonymous class or a named implementation.
     */
    interface RequestListener {

        /**
         * The payload is typed Object, so the receiver must cast it to whatever the implementation
         * delivers for that particular request; a wrong guess fails at runtime with
         * ClassCastException rather than at compile time.
         */
        void onRequestSucceed(Object data);

        /**
         * Failure arrives as a numeric code and a text message instead of a thrown exception; the
         * meaning of each code is decided by the implementation, not by this interface.
         */
        void onRequestFailed(int code, String message);
    }

    /**
     * A class nested in an interface is implicitly public and static. Unlike fields declared
     * directly in an interface, the fields here are not implicitly final, so any code can reassign
     * them at runtime.
     */
    class URLConstants {

        /**
         * Resolved once, during static initialization of URLConstants: a non-null yuejing.server
         * system property wins; otherwise MyLog.isDebuging() picks one of two default hosts. The
         * property therefore has to be set, for example with -Dyuejing.server on the command line,
         * before anything first touches this class; setting it later changes neither this field
         * nor the fields built from it.
         */
        public static String SERVER_URL = System.getProperty("yuejing.server", MyLog.isDebuging() ?
                "http://www.appvendor.example" : "http://bbs.appcompany.example");

        /**
         * Each endpoint below copies SERVER_URL into its string during that same initialization,
         * in textual order. Reassigning SERVER_URL afterwards leaves all of them pointing at the
         * old host, while getUrl, which reads SERVER_URL on every call, would use the new one.
         */
        public static String FETCH_VERIFY_CODE_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/getcode";

        /**
         * The qualified form URLConstants.SERVER_URL would still compile if a field using it were
         * moved above SERVER_URL's declaration, but there it would read the default null and
         * produce a string beginning with null/index.php, so SERVER_URL has to stay first.
         */
        public static String LOGIN_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/login";

        public static String MODIFY_USER_INFO_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/changeinfo";

        public static String UPLOAD_AVATAR_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/uploadimg";

        public static String KNOWLEDGE_CATEGORY_READ_COUNT_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/getcounts";

        public static String KNOWLEDGE_CATEGORY_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/getcategory";

        public static String KNOWLEDGE_TOPIC_DETAIL_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/getdetail";

        public static String KNOWLEDGE_CATEGORY_FOR_PHYCYCLE_STATUS_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/getindex";

        /**
         * The string ends with an open app= query parameter after ref=android, so whatever a
         * caller appends becomes the value of app. An appended value containing & or spaces would
         * need URL-encoding first or it would split or break the query.
         */
        public static String PROMOTE_ZHONG_CHOU_URL =
                URLConstants.SERVER_URL + "/index.php/api/apitopic/getcrowdfunding?ref=android&app=";

        /**
         * Differs from KNOWLEDGE_CATEGORY_FOR_PHYCYCLE_STATUS_URL only by the trailing s in
         * getindexs, so a one-letter slip when choosing between the two sends the request to the
         * other handler without any error.
         */
        public static String KNOWLEDGE_NEW_CATEGORY_FOR_PHYCYCLE_STATUS_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/getindexs";

        //发现分享url
        public static String NEW_KNOWLEDGE_SHARE_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/topicpages";

        //发现问答分享url
        public static String NEW_TOPICS_SHARE_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apitopic/questionpages";

        //收藏
        public static String KNOWLEDGE_FAVORITES_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiarticle/collect";

        //取消收藏
        public static String KNOWLEDGE_DEFAVORITES_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiarticle/delcollect";

        //点赞
        public static String KNOWLEDGE_ADD_PRAISED_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiarticle/like";

        //取消点赞
        public static String KNOWLEDGE_REMOVE_PRAISED_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiarticle/delike";

        //所有收藏列表
        public static String KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiuser/getcollect";

        /**
         * Ends in the same getcollect segment as KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL, but under
         * apiarticle rather than apiuser; only the module segment tells the two apart.
         */
        public static String NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL = URLConstants.SERVER_URL
                + "/index.php/api/apiarticle/getcollect";

        /**
         * Read and write of user records are split across two endpoints, this one and
         * USER_UPLOAD_RECORD_URL below, both under the apiuser module.
         */
        public static String USER_FETCH_RECORD_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/getrecord";

        public static String USER_UPLOAD_RECORD_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/updaterecord";

        public static String USER_SUBMIT_ADVISE_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/feedback";

        public static String GET_NEWEST_TOPIC_URL = URLConstants.SERVER_URL + "/index.php/api/apitopic/gettoday";

        //问答列表
        public static String GET_ALL_QUESTION_TOPIC_URL = URLConstants.SERVER_URL + "/index.php/api/apitopic/getallquestion";

        //问答页信息
        public static String GET_QUESTION_DETAIL_URL = URLConstants.SERVER_URL + "/index.php/api/apitopic/questiondetail";

        /**
         * The four comment endpoints from here down (comment, delete, like, unlike) all sit under
         * apiuser, not under apitopic with the question endpoints just above.
         */
        public static String COMMENT_QUESTION_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/commentquestion";

        public static String DELETE_COMMENT_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/delcomment";

        public static String LIKE_COMMENT_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/likecomment";

        public static String UNLIKE_COMMENT_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/delikecomment";

        /**
         * From here the apinewuser module repeats several apiuser operations (verify code, login,
         * logout, third-party login, binding). Each pair consists of separate strings, so an
         * implementation selects the server handler by which field it reads.
         */
        public static String FETCH_NEW_VERIFY_CODE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/getcode";

        public static String NEW_LOGIN_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/login";

        public static String REGISTER_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/signup";

        //忘记密码
        public static String FINDBACK_PWD_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/findpass";

        //修改密码
        public static String CHANGE_PWD_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/changepass";
        //退出登录
        public static String NEW_LOGOUT_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/logout";
        //第三方登录
        public static String NEW_LOGIN_THIRDPARTY_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/thirdlogin";
        //绑定手机
        public static String NEW_BIND_PHONE_NUMBER_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/binduser";

        //重新绑定手机
        public static String REBIND_PHONE_NUMBER_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/rebind";

        /**
         * Despite its lower-case name, this is a mutable static built from SERVER_URL like every
         * other endpoint, and it sits under the appcompany module.
         */
        public static String upload_testTemp = URLConstants.SERVER_URL + "/index.php/api/appcompany/settemperature";

        public static String NEW_HOME_PAGE = URLConstants.SERVER_URL + "/index.php/api/apitopic/getfirstpage";

        public static String MAIN_ALERT_CONTENT = URLConstants.SERVER_URL + "/index.php/api/apitopic/index_words";

        public static String ANALYSIS_HARDWARE_USE_STATUS = URLConstants.SERVER_URL + "/index.php/api/appcompany/hardware_use";

        public static String ANALYSIS_USER_PERIOD_FORECAST = URLConstants.SERVER_URL + "/index.php/api/appcompany/set_moon_info";

        public static String UPLOAD_DEVICE_TOKEN = URLConstants.SERVER_URL + "/index.php/api/appcompany/account_statistics";

        /**
         * CREDIT_UPLOAD_URL and CREDIT_SYNC_URL target apiuser; NEW_CREDIT_UPLOAD_URL and
         * NEW_CREDIT_SYNC_URL further down target apinewuser with different segment names, so the
         * old and new pairs are independent endpoints.
         */
        public static String CREDIT_UPLOAD_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/update_point_logs";
        public static String CREDIT_SYNC_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/get_point_log";
        public static String FETCH_INVITE_CODE = URLConstants.SERVER_URL + "/index.php/api/apiuser/getsharecode";
        public static String INVITE_FRIEND_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/sharepage";
        public static String GET_USER_CREDIT_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/getpointslog";

        public static String FETCH_WEEKLY_CHART = URLConstants.SERVER_URL + "/index.php/api/apiuser/weeklychart";

        public static String LOGOUT_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/logout";

        public static String LOGIN_THIRDPARTY_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/thirdlogin";

        public static String BIND_PHONE_NUMBER_URL = URLConstants.SERVER_URL + "/index.php/api/apiuser/binduser";

        /**
         * Ends with a slash, as do KNOWLEDGE_COLLECT_ARTICLE_URL, KNOWLEDGE_ARTICLE_URL,
         * KNOWLEDGE_ARTICLE_SHARE_URL, SHARE_GOODS and MALL_INFO_SHARE, so these work as prefixes:
         * appending 42 here gives SERVER_URL plus /index.php/api/apitopic/topicpage/42, a path
         * segment rather than a query parameter.
         */
        public static String KNOWLEDGE_SHARE_ARTICLE_URL = URLConstants.SERVER_URL + "/index.php/api/apitopic/topicpage/";

        public static String KNOWLEDGE_SECTION_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_category";

        /**
         * Same module as KNOWLEDGE_SECTION_URL with a _v2 suffix; the two remain separate fields,
         * so replacing one leaves the other unchanged.
         */
        public static String KNOWLEDGE_SECTION_URL2 = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_category_v2";

        public static String KNOWLEDGE_ARTICLE_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_article_list";

        public static String KNOWLEDGE_ARTICLE_INFO_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/article_detail_info";

        public static String KNOWLEDGE_COLLECT_ARTICLE_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_article_detail/";

        /**
         * Differs from KNOWLEDGE_COLLECT_ARTICLE_URL only by the _v2 suffix; both end in a slash
         * and expect something appended.
         */
        public static String KNOWLEDGE_ARTICLE_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_article_detail_v2/";

        public static String KNOWLEDGE_ARTICLE_SHARE_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_article_detail_share/";

        public static String NEW_BANNER_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_banner";

        public static String ANALYSIS_SET_TEMP_BYHAND = URLConstants.SERVER_URL + "/index.php/api/appcompany/set_temp_byhand";

        // mall
        public static String GET_PRODUCTS_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/getproducts2";

        /**
         * The shop endpoints from here to CHART_ADDONE_URL all live under apishop; their names say
         * chart while the method signatures below say cart, so search for both spellings when
         * tracing a cart feature.
         */
        public static String PRODUCT_DETAIL_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/product_detail";

        public static String CHART_OPERATION_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/chart_operation";

        public static String CHART_NUM_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/mall_index_num";

        public static String ADDRESS_ADD_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/address_add";

        public static String ADDRESS_EDIT_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/address_edit";

        public static String ADDRESS_DEL_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/address_del";

        public static String GET_ADDRESS_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/get_address_list";

        public static String GET_DEFAULT_ADDRESS_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/get_default_address";

        public static String CHART_DEL_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/chart_del";

        public static String CHART_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/mychart";

        public static String CART_SINGLE_SELECT_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/chart_single_select";

        public static String CART_ALL_SELECT_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/chart_all_select";

        public static String CART_BALANCE_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/balance_new";

        /**
         * Together with CART_BALANCE_URL, SELECT_COUPON_URL and GOPAY_URL this covers the checkout
         * sequence the interface exposes through getBalance, useCoupon, submitOrder and payOrder.
         */
        public static String SUBMIT_ORDER_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/submit_order";

        public static String MYORDER_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/myorder";

        public static String ORDER_DETAIL_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/order_detail";

        public static String DEL_ORDER_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/del_order";

        public static String GOPAY_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/pay";

        public static String CHART_ADDONE_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/chart_addone";

        public static String ANALYZE_FORWORD_URL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/forward";

        /**
         * Successor credit endpoints under apinewuser; NEW_CREDIT_COUNT_URL has no counterpart in
         * the older apiuser set.
         */
        public static String NEW_CREDIT_UPLOAD_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/set_point";

        public static String NEW_CREDIT_SYNC_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/mypointlog";

        public static String NEW_CREDIT_COUNT_URL = URLConstants.SERVER_URL + "/index.php/api/apinewuser/totalpoint";

        /**
         * CONVERTIBLE_COUPON_LIST and USER_CONVERT_COUPON further down build exactly the same
         * strings as COUPON_LIST_URL and COUPON_EXCHANGE_URL. They are separate fields, so
         * reassigning one at runtime does not change its twin.
         */
        public static String COUPON_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/coupon_list";

        public static String MY_COUPON_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/mycoupon";

        public static String COUPON_EXCHANGE_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/coupon_exchange";

        public static String SELECT_COUPON_URL = URLConstants.SERVER_URL + "/index.php/api/apishop/select_coupon";

        /**
         * Download and upload of the same data use two endpoints, this one and
         * UPLOAD_OUVLATE_PAGERS, both under apiassist; GET_QINIU_TOKEN sits between them in the
         * same module.
         */
        public static String DOWNLOAD_OUVLATE_PAGERS = URLConstants.SERVER_URL + "/index.php/api/apiassist/get_plsz";

        public static String GET_QINIU_TOKEN = URLConstants.SERVER_URL + "/index.php/api/apiassist/get_upload_token";

        public static String UPLOAD_OUVLATE_PAGERS = URLConstants.SERVER_URL + "/index.php/api/apiassist/sync_plsz";

        /**
         * Holds only a path prefix, not a full URL, and getUrl is the only code here that reads
         * it. The endpoint fields spell this prefix out literally instead of referencing it, so
         * changing API_PATH affects getUrl results only.
         */
        public static String API_PATH = "/index.php/api";

        /**
         * API_PROJECT below builds the identical string to this one.
         */
        public static String SUBJECT_LIST = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_ztlist";

        public static String SUBJECT_DETAIL_LIST = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_ztdetail";

        public static String LABEL_LIST = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_user_label";

        public static String RECOMMEND_ARTICLE = URLConstants.SERVER_URL + "/index.php/api/apinewversion/recommend_article";

        public static String PREGNANT_SELF_TEST_LIST = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_pregnancy_test";

        public static String PREGNANT_KNOWLEDGE_LABEL = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_new_category";

        public static String PREGNANT_KNOWELDGE_CATEGORY = URLConstants.SERVER_URL + "/index.php/api/apiarticle/get_article_by_label";

        /**
         * SEARCH_TEXT and SEARCH differ only in the final segment, search_article versus
         * search_info, matching the two methods searchText and getSearchResult in shape.
         */
        public static String SEARCH_TEXT = URLConstants.SERVER_URL + "/index.php/api/apinewversion/search_article";
        public static String SEARCH = URLConstants.SERVER_URL + "/index.php/api/apinewversion/search_info";

        public static String API_PROJECT = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_ztlist";

        public static String PREGNANT_POSSIBLE_DESC = URLConstants.SERVER_URL + "/index.php/api/apinewversion/get_advice";

        //话题分享
        public static String SUBJECT_SHARE = URLConstants.SERVER_URL + "/index.php/api/apinewversion/share_zt_list";

        //收藏话题
        public static String KNOWLEDGE_FAVORITES_TOPIC_URL = URLConstants.SERVER_URL
                + "/index.php/api/apinewversion/collect_article";
        //取消收藏话题
        public static String KNOWLEDGE_UNFAVORITES_TOPIC_URL = URLConstants.SERVER_URL
                + "/index.php/api/apinewversion/discollect_article";

        /**
         * KNOWLEDGE_ISLIKE_TOPIC_URL and KNOWLEDGE_COMMENT_TOPIC_URL extend the apinewversion
         * topic set next to the collect and discollect endpoints just above.
         */
        public static String KNOWLEDGE_ISLIKE_TOPIC_URL = URLConstants.SERVER_URL
                + "/index.php/api/apinewversion/zt_article_info";
        public static String KNOWLEDGE_COMMENT_TOPIC_URL = URLConstants.SERVER_URL
                + "/index.php/api/apinewversion/zt_article_comment";

        public static String SUBJECT_DETAIL_URL = URLConstants.SERVER_URL + "/index.php/api/apinewversion/share_zt_detail";

        public static String NEW_FAVORITES_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apinewversion/mycollect";

        public static String BASIC_PREGNANT_METHOD = URLConstants.SERVER_URL + "/index.php/api/apinewversion/temperature_pregnant";

        public static String NEW_FAVORITES_KNOWLEDGE_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apinewversion/mycollect_article";

        public static String NEW_FAVORITES_SUBJECT_LIST_URL = URLConstants.SERVER_URL + "/index.php/api/apinewversion/mycollect_zt";

        //新建圈子使用的
        public static String NEW_CIRCLE_BANNER = URLConstants.SERVER_URL + "/index.php/api/apinewversion/c_banner";

        //手机号登录
        public static String NEW_VERIFICATION_CODE_LOGIN = URLConstants.SERVER_URL + "/index.php/api/apinewuser/login_by_code";

        //新的获取验证码
        public static String NEW_FETCHVERIFYCODE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/get_logincode2";

        //执行第三方登录
        public static String NEW_THIRDLOGIN = URLConstants.SERVER_URL + "/index.php/api/apinewuser/newthirdlogin";

        //验证新手机号码
        public static String NEW_CHANGE_BIND = URLConstants.SERVER_URL + "/index.php/api/apinewuser/get_bindcode2";

        //解绑原手机号码
        public static String NEW_CHANGE_BIND_OLDPHONE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/verify_oldcode";

        //验证码获得-新手机号
        public static String NEW_CHANGE_BIND_NEWPHONE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/verify_newcode";

        //重新绑定手机号
        public static String NEW_CHANGE_BIND_OTHERPHONE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/rebind_new";

        //三方登录后首次绑定手机号
        public static String NEW_FIRST_BIND_PHONE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/bind_phone";

        //第三方绑定
        public static String NEW_THIRD_BIND = URLConstants.SERVER_URL + "/index.php/api/apinewuser/thirdbind";

        //第三方解绑
        public static String NEW_THIRD_UNBIND = URLConstants.SERVER_URL + "/index.php/api/apinewuser/unbind_third";

        //设置密码
        public static String NEW_SET_PASSWORD = URLConstants.SERVER_URL + "/index.php/api/apinewuser/set_password";

        //首页推荐和知识文章
        public static String NEW_HOME_RECOMEND_KNOWLEDGE = URLConstants.SERVER_URL +
                "/index.php/api/apinewversion/recommend_article_new_v2";

        //用户调查结果
        public static String USER_RESERCH_RESULT = URLConstants.SERVER_URL + "/index.php/api/appcompany/survey";

        //春雨试听登陆
        public static String CHUNYU_LOGIN = URLConstants.SERVER_URL + "/index.php/api/appcompany/cy_h5";

        //春雨历史记录
        public static String CHUNYU_HISTOTY = URLConstants.SERVER_URL + "/index.php/api/appcompany/cy_url";

        //春雨问诊列表
        public static String CHUNYU_QUESTIONS = URLConstants.SERVER_URL + "/index.php/api/appcompany/get_partner_problem_list";

        //春雨问诊详情
        public static String CHUNYU_QUESTION_DETAIL = URLConstants.SERVER_URL + "/index.php/api/appcompany/get_partner_problem_detail";

        //主体首页商品列表
        public static String GET_MAIN_PRODUCT = URLConstants.SERVER_URL + "/index.php/api/apishop/t_product";

        //日历最新一条限制时长内的百科文章
        public static String CALENDAR_NEW_TIPS = URLConstants.SERVER_URL + "/index.php/api/other/findhtml";

        //上传体重记录
        public static String UPLOAD_WEIGHT_RECORD = URLConstants.SERVER_URL + "/index.php/api/apiuser/upload_weight";

        //获取服务器的体重记录
        public static String SYNC_WEIGHT_RECORD = URLConstants.SERVER_URL + "/index.php/api/apiuser/get_weight";

        //朋友圈获取
        public static String SHARED_FRIENG = URLConstants.SERVER_URL + "/index.php/api/other/sharefriend";

        //获得分享动态的url
        public static String SHARE_FEED_URL = URLConstants.SERVER_URL + "/index.php/api/other/actionpieceshare";

        /**
         * Differs from GET_MAIN_PRODUCT only by the trailing 2 in t_product2.
         */
        public static String NEW_MAIN_GOODS_LIST = URLConstants.SERVER_URL + "/index.php/api/apishop/t_product2";

        public static String COMMUNITY_HOME_SEARCH = URLConstants.SERVER_URL + "/index.php/api/apiapp/searchgoods";
        //动态tag
        public static String COMMUNITY_FEED_TAG = URLConstants.SERVER_URL + "/index.php/api/apiapp/addfeedtag";


        /**
         * Lives under the other module, while the tag add and tag check endpoints around it use
         * apiapp.
         */
        public static String SEARCH_FEED_BY_TAG = URLConstants.SERVER_URL + "/index.php/api/other/actionsearchfeed";

        //检查动态tag
        public static String COMMUNITY_CHECK_FEED_TAG = URLConstants.SERVER_URL + "/index.php/api/apiapp/checkwords";

        //获取当前用戶的积分任务
        public static String FETCH_CURRENT_CREDIT_TASK = URLConstants.SERVER_URL + "/index.php/api/apinewuser/task_info";

        //完成一个任务
        public static String COMPLETE_CREDIT_TASK = URLConstants.SERVER_URL + "/index.php/api/apinewuser/daily_task";

        //我的优惠券
        public static String FETCH_MY_COUPON = URLConstants.SERVER_URL + "/index.php/api/apishop/mycoupon2";

        //可兑换的优惠
        public static String CONVERTIBLE_COUPON_LIST = URLConstants.SERVER_URL + "/index.php/api/apishop/coupon_list";

        //用户兑换优惠券
        public static String USER_CONVERT_COUPON = URLConstants.SERVER_URL + "/index.php/api/apishop/coupon_exchange";

        public static String SHARE_GOODS = URLConstants.SERVER_URL + "/index.php/api/apishop/product_share/";

        public static String CREDIT_RULE = URLConstants.SERVER_URL + "/index.php/api/apinewuser/point_rule";

        public static String HEALTH_SELF_CHECK = URLConstants.SERVER_URL + "/index.php/api/other/ShowTag";

        public static String GET_PREGNANCY_RESULT = URLConstants.SERVER_URL + "/index.php/api/appcompany/get_pregnancy_result";

        public static String TEST_PERSON_COUNT = URLConstants.SERVER_URL + "/index.php/api/appcompany/get_pregnancy_test";

        public static String GET_SERIALDAY = URLConstants.SERVER_URL + "/index.php/api/appcompany/get_serialday";

        public static String GET_UPDATE_VERSION = URLConstants.SERVER_URL + "/index.php/api/appcompany/test_version";

        /**
         * Reads the same yuejing.server property as SERVER_URL but with its own fallback host, so
         * once the property is set this analytics base and the main API base resolve to the same
         * host.
         */
        public static String USER_ANALYSIS_TEST = System.getProperty("yuejing.server", "http://data.appvendor.example") + "/bbs_collect/public/index/index/index_test";

        /**
         * Shares host resolution with USER_ANALYSIS_TEST and differs only in the path that
         * follows.
         */
        public static String USER_ANALYSIS_ONLINE = System.getProperty("yuejing.server", "http://data.appvendor.example") + "/bbs_collect/public/index.php";

        /**
         * Copies one of the two strings above at initialization, using the same debug flag as
         * SERVER_URL's default, so it must stay declared below both of them or it would copy null.
         */
        public static String USER_ANALYSIS = MyLog.isDebuging() ? USER_ANALYSIS_TEST : USER_ANALYSIS_ONLINE;

        public static String GET_ADS = URLConstants.SERVER_URL + "/index.php/api/apiad/get_config";

        /***********************************************新商城********************************************************/

        public static String MALL_BANNER = URLConstants.SERVER_URL + "/index.php/api/apinewshop/get_banner";

        /**
         * The new-shop endpoints from MALL_BANNER onward sit under apinewshop and do not share
         * paths with the older apishop set.
         */
        public static String MALL_HOME = URLConstants.SERVER_URL + "/index.php/api/apinewshop/shop_home";

        public static String MALL_INFO = URLConstants.SERVER_URL + "/index.php/api/apinewshop/cat_info";

        public static String MALL_INFO_SHARE = URLConstants.SERVER_URL + "/index.php/api/apinewshop/shareShopArticle/";

        public static String MALL_CHILDLIST = URLConstants.SERVER_URL + "/index.php/api/apinewshop/getChildList";

        public static String MALL_SPECLIAL_LIST = URLConstants.SERVER_URL + "/index.php/api/apinewshop/special_list";

        public static String MALL_HOT_SEARCH = URLConstants.SERVER_URL + "/index.php/api/apinewshop/hotSearch";

        /**
         * A format template, not a finished URL: it needs String.format with two arguments, e.g.
         * String.format(PREGNANT_SELF_TEST2, "3", "7") gives SERVER_URL plus
         * /index.php/api/apitestQuestion/pregnancy_test/3/7. Fewer arguments throw
         * MissingFormatArgumentException, and since SERVER_URL is inside the template, a % in the
         * configured host would also be read as a format specifier.
         */
        public static String PREGNANT_SELF_TEST2 = URLConstants.SERVER_URL + "/index.php/api/apitestQuestion/pregnancy_test/%s/%s";

        public static String GET_PREGNANCY_RESULT2 = URLConstants.SERVER_URL + "/index.php/api/apitestQuestion/get_pregnancy_result";

        public static String BANNER_JUMP_URL = URLConstants.SERVER_URL + "/index.php/api/apinewshop/getUrl";

        public static String BANNER_HOME_URL = URLConstants.SERVER_URL + "/index.php/api/apinewshop/homeBanner";

        public static String HomeMess = URLConstants.SERVER_URL + "/index.php/api/apinewshop/HomeMess";

        /**
         * Template with a single %s; the same String.format rule and the same % caveat as
         * PREGNANT_SELF_TEST2 apply.
         */
        public static String addSeeView = URLConstants.SERVER_URL + "/index.php/api/apinewshop/addSeeView/%s";

        /**
         * 获取基本的url
         *
         * @param module  模块
         * @param urlType 接口
         * @return SERVER_URL + API_PATH + 模块路径 + 接口路径
         */
        public String getUrl(RequestHandler.Module module, RequestHandler.UrlType urlType) {
            // This is an instance method, so a caller needs a URLConstants object even though only
            // static fields are read. The parts are joined with no separators: with host h and
            // paths /a and /b the result is h/index.php/api/a/b, so each path fragment must bring
            // its own leading slash.
            StringBuffer sb = new StringBuffer();
            // Reads SERVER_URL on every call, so unlike the precomputed constants this picks up a
            // reassigned SERVER_URL.
            sb.append(SERVER_URL);
            sb.append(API_PATH);
            // A null module or urlType fails here or on the next line with NullPointerException
            // before any string is returned.
            sb.append(module.getPath());
            sb.append(urlType.getPath());
            return sb.toString();
        }
    }


    void fetchHealthSelfCheckTag(RequestListener listener);

    /**
     * @param phoneNum
     * @param listener
     * @deprecated
     */
    @Deprecated
    void fetchVerifyCode(String phoneNum, String uid, RequestListener listener);

    /**
     * The non-deprecated overload: it adds the int type and app arguments that the three-argument
     * form lacks, and new callers belong here.
     */
    void fetchVerifyCode(String phoneNum, String uid, int type, int app, RequestListener listener);

    /**
     * Password login; the verification-code login added later is newVerficationCodeLogin.
     */
    void login(String phoneNum, String password, RequestListener listener);

    /**
     * @param phoneNum
     * @param verifyCode
     * @param listener
     * @deprecated
     */

    @Deprecated
    void signin(String phoneNum, String verifyCode, RequestListener listener);

    /**
     * Overload of the deprecated signin that also carries a password; the two String arguments
     * before it are easy to swap without a compile error.
     */
    void signin(String phoneNum, String verifycode, String password, RequestListener listener);

    void logout(String userId, String token, RequestListener listener);

    /**
     * Five identity values are all Strings in a fixed order (channelId, nickName, platform,
     * userId, imageUrl); swapping any two compiles silently, so call sites must match this order
     * exactly.
     */
    void loginWithThirdParty(String channelId, String nickName, String platform,
                             String userId, String imageUrl, RequestListener listener);

    /**
     * Mixes a whole UserInfoBean with loose phone, code and password strings; the boolean
     * isRebindNumber comes just before the listener.
     */
    void bindPhoneNumber(UserInfoBean userInfoBean, String phoneNumber, String verifyCode,
                         String pwd, boolean isRebindNumber, RequestListener listener);

    void fetchKnowledgeCategoryForPhycicleStatus(int phycircleStatus, RequestListener listener);

    void fetchKnowledgeCategoryData(RequestListener listener);

    void fetchKnowledgeCategoryList(String categoryId, int start, int count, RequestListener listener);

    void fetchKnowTopicDetail(UserInfoBean user, String topicId, RequestListener listener);

    /**
     * The enum value passed here tells the implementation which part of the user info to send.
     */
    void modifyUserInfo(UserInfoBean mUserInfo, ModifyUserInfoType modifyType, RequestListener listener);

    /**
     * Adding or reordering constants changes their ordinal() values and the order of values(),
     * which matters to any code that stores ordinals or relies on that order.
     */
    enum ModifyUserInfoType {
        modifyBirthDay,
        modifyNickName,
        modifyMantrual,
        modifyAge,
        modifyHeight,
        modifyWeight,
        modifyInfo
    }

    void uploadUserAvatar(UserInfoBean mUserInfo, File mImageFile, RequestListener listener);

    void promoteZhongChou(RequestListener listener);

    void fetchMainAlertMsg(RequestListener requestListener);

    void newFetchVerifyCode(String phoneNum, RequestListener listener);

    /**
     * A newer third-party login taking an openid and a sign value instead of the six-argument form
     * of loginWithThirdParty.
     */
    void newLoginWithThirdParty(String platform, String openid, String avatar,
                                String sign, RequestListener listener);

    void uploadDailyPhysiology(UserInfoBean user, List<DataRecord> dayRecords, RequestListener listener);

    void fetchNewestTopic(RequestListener listener);

    void getBanner(RequestListener listener);

    void analyzeForword(String type, String artcileId, RequestListener listener);

    void commentArticle(String uid, String token, String aid, String content, RequestListener listener);

    void newCircleBanner(RequestListener listener);

    /**
     * Takes boxed Float values, so the list may contain null entries, which a primitive float
     * array could not.
     */
    void uploadTempData(List<Float> temps, RequestListener listener);

    /**
     * The two numeric arguments of different types (int deviceVerion, float currentTemperature)
     * separated by a String make accidental swaps less likely than in the all-String methods.
     */
    void analysisHardwareUseState(
            UserInfoBean user, int type, String deviceToken,
            int deviceVerion, float currentTemperature, RequestListener listener);

    void syncDailyPhysiology(UserInfoBean user, String version, RequestListener listener);

    void findPwd(String phone, String verifyCode, String password, RequestListener listener);

    void changePwd(String userId, String token, String oldPwd, String newPwd, RequestListener listener);

    void newSetPassWord(String uid, String token, String password, RequestListener listener);

    void newThirdBind(String platform, String openid, String uid, String token, RequestListener listener);

    void newThirdUnBind(String platform, String openid, String uid, String token, RequestListener listener);

    void newChangeBind(String phone, String uid, String token, RequestListener listener);

    void newChangeOldPhone(String phone, String code, String uid, String token, RequestListener listener);

    void newChangeNewPhone(String phone, String code, String uid, String token, RequestListener listener);

    void newChangeOtherPhone(String phone, String code, String uid, String token, RequestListener listener);

    void uploadDeviceToken(UserInfoBean user, String deviceToken, RequestListener listener);

    void newHomeList(RequestListener listener);

    /**
     * The date is passed as a String, so its format is whatever the implementation expects;
     * nothing in this signature enforces it.
     */
    void addCredit(String uid, String token, int score, String date, RequestListener listener);

    void getCredits(String uid, String token, RequestListener listener);

    void getCreditsCount(String uid, String token, RequestListener listener);

    void getHomeBanner(String uid, RequestListener listener);

    void getHomeMess(int type, RequestListener listener);

    void getHomePregnantDesc(int pregnantPossible, RequestListener listener);

    void firstBindPhone(String phone, String code, String uid, String token,RequestListener listener);

    void getAllFavoritesTopic(String uid, String token, int type, RequestListener listener);

    void getAllCollectArtciles(String uid, String token, int type, RequestListener listener);

    void invitationFriend(String uid, String token, RequestListener listener);

    void newVerficationCodeLogin(String phone, String verifyCode, String extra, RequestListener listener);

    void userResearch(RequestListener listener);

    void fetchChunyuUrl(String uid, RequestListener listener);

    void fetchChunyuHistoryUrl(String uid, String token, RequestListener listener);

    void fetchChunyuQuestions(String uid, int start, int count, RequestListener listener);

    void fetchQuestionDetail(String uid, String qid, RequestListener listener);

    void getGoodsList(RequestListener listener);

    void getGoodsListfromMain(RequestListener listener);

    /**
     * Takes a long product id first, while selectGood and similar cart methods place their id
     * after uid and token; check the order for each method.
     */
    void getGoodsDetail(long goodId, RequestListener listener);

    void getAddressList(String uid, RequestListener listener);

    void getDefaultAddress(String uid, RequestListener listener);

    void addAddress(String token, AddressData address, RequestListener listener);

    void modifyAddress(String token, AddressData address, RequestListener listener);

    /**
     * Address id comes first here, as an int, before uid and token.
     */
    void delAddress(int aid, String uid, String token, RequestListener listener);

    void getCartList(String uid, RequestListener listener);

    void selectGood(String uid, String token, long proId, int type, RequestListener listener);

    void selectAll(String uid, String token, int type, RequestListener listener);

    void getBalance(String uid, String token, RequestListener listener);

    void getOrderList(String uid, String token, RequestListener listener);

    void getOrderItem(String uid, String token, String orderId, RequestListener listener);

    void delOrder(String uid, String token, String orderId, RequestListener listener);

    void couponExchange(String uid, String token, int couponId, RequestListener listener);

    void getMycouponList(String uid, String token, RequestListener listener);

    void useCoupon(int useCouponId, String uid, String token, RequestListener listener);

    void removeGoodsFromCart(long pid, String uid, String token, RequestListener listener);

    void addGoodsToCart(long pid, String uid, String token, RequestListener listener);

    void getcouponList(RequestListener listener);

    /**
     * One method covers both directions through the boolean isAdd, unlike addGoodsToCart and
     * removeGoodsFromCart, which are separate methods.
     */
    void addOrReduceGoods(long goodsId, boolean isAdd, String uid, String token, RequestListener listener);

    /**
     * Four int arguments (address_id, fp_type, fp_content, user_coupon_id), with fp_head between
     * them, can be transposed without any compile error, so call sites must follow this order.
     */
    void submitOrder(String uid, String token, int address_id, int fp_type,
                     String fp_head, int fp_content, int user_coupon_id, RequestListener listener);

    void getSerialdayCount(String uid, RequestListener listener);

    void getPregnantKnowledgeLabel(RequestListener listener);

    /**
     * Paging values here are Strings, while fetchKnowledgeCategoryList, fetchTopicList and
     * knowledgeCategory take int start and count, so callers must convert.
     */
    void getPregnantCategory(String labelID, String start, String count, RequestListener listener);

    void getRecommendArticle(String mentrualStatus, RequestListener listener);

    void getLabelList(String uid, RequestListener listener);

    void getSubjectList(RequestListener listener);

    void getSubjectDetailList(String id, RequestListener listener);

    void getMainProduct(RequestListener listener);

    void getSearchResult(String text, RequestListener listener);

    void searchText(String text, RequestListener listener);

    void getNewFavoritesList(String uid, RequestListener listener);

    void getNewFavoritesKnowledgeList(String uid, RequestListener listener);

    void getNewFavoritesSubjectList(String uid, RequestListener listener);

    /**
     * Puts the boolean after tid, while likeTopicPage puts it before tid; mixing up the two
     * layouts still compiles because the other arguments are all Strings.
     */
    void markTopicPageFavorites(String userId, String token, String tid, boolean favorites, RequestListener listener);

    void markTopicPageLike(String userId, String token, String tid, boolean like, RequestListener listener);

    void getTopicPageInfo(String tid, String uid, RequestListener listener);

    /**
     * Parameter order is uid, token, boolean, tid, unlike markTopicPageFavorites and
     * markTopicPageLike.
     */
    void likeTopicPage(String uid, String token, boolean favorites, String tid, RequestListener listener);

    /**
     * Carries an optional-looking File alongside the text; whether pic may be null depends on the
     * implementation.
     */
    void commentTopic(UserInfoBean user, String tid, String content, File pic, RequestListener listener);

    void deleteTopicComment(UserInfoBean user, String tid, String cid, RequestListener listener);

    void fetchTopicList(int start, int count, RequestListener listener);

    void fetchTopicDetails(String tid, String uid, int start, int count, RequestListener listener);

    void likeComment(UserInfoBean user, String commentId, boolean like, RequestListener listener);

    void knowledgeSection(RequestListener listener);

    void knowledgeSection2(int type, RequestListener listener);

    void knowledgeCategory(int categoryId, String label, int start, int count, RequestListener listener);

    void knowledgeArticleInfo(long articleId, String uid, RequestListener listener);

    void postUserAdvise(UserInfoBean user, String email, String content, String model,
                        String version, String back_type, RequestListener listener);

    void getChildList(int page, long tag_id, RequestListener listener);

    void special_list(int page, long tag_id, RequestListener listener);

    void hotSearch(RequestListener listener);

    void shopHome(RequestListener listener);

    void getSharedFeedUrl(String uuid, RequestListener listener);

    void getPregnantSelfTestList(RequestListener listener);

    /**
     * The test answers travel as a pre-serialized JSON string next to a separate count, so the two
     * must be kept consistent by the caller.
     */
    void getPregnancyResult(String uid, String token,
                            int test_count, String testJSON, RequestListener listener);

    void analysisRecordByHandState(UserInfoBean user, String deviceToken, float currentTemperature,
                                   String date, RequestListener listener);

    /**
     * The int type comes after orderId; its allowed values are decided by the implementation.
     */
    void payOrder(String uid, String token , String orderId, int type, RequestListener listener);

    void getTestPersonCount(RequestListener listener);

    void getUpdateVersion(String currentVersion, RequestListener listener);

    /**
     * Takes an org.json JSONObject directly, as does uploadPagers, so callers build the request
     * body themselves.
     */
    void uploadWeight(String uid, String token, JSONObject json, RequestListener listener);

    void syncWeightRecord(String uid, String token, RequestListener listener);

    void getQiniuToken(String uid, String token, RequestListener listener);

    void downloadPapers(String uid,String token,RequestListener listener);

    void uploadPagers(String uid, String token, JSONObject json,RequestListener listener);

    /**
     * The three tags are positional Strings (tago, tagt, tagth); collectFeedTag takes the same
     * three after a feed id.
     */
    void checkFeedTag(String uid, String token, String tago, String tagt, String tagth, RequestListener listener);

    void searchFeedByTag(String tag, RequestListener listener);

    void collectFeedTag(String uid, String token, String feedid, String tago, String tagt, String tagth, RequestListener listener);

    /**
     * orginalTime and realTime are adjacent long values and can be swapped without a compile
     * error; dateDifference is a separate int, so nothing ties it to the two times.
     */
    void analysisPredictionAccuracy(UserInfoBean user, String deviceToken,
                                    int period, long orginalTime, long realTime, int dateDifference, RequestListener listener);

    void uploadUserAnalysis(UserAnalysis analysis, RequestListener listener);

    void getAds(String deviceid, RequestListener listener);

    void search(RequestListener listener);

    /**
     * The article id is a long here, matching knowledgeArticleInfo.
     */
    void getBannerUrl(String uid, String token, long articleId, RequestListener listener);


    void fetchMyCoupon(String uid, String token, RequestListener listener);

    void fetchConvertableCoupon(RequestListener listener);

    /**
     * Takes couponId as a String, while couponExchange takes an int couponId; callers of each must
     * pass the matching type.
     */
    void convertCoupon(String uid, String token, String couponId, RequestListener listener);

    void getCartCount(String uid, RequestListener listener);

    void completeCreditTask(String uid, String token, int type, RequestListener listener);

    /**
     * Paired with completeCreditTask, which takes an int task type in addition to uid and token.
     */
    void fetchCreditTask(String uid, String token, RequestListener listener);

}
