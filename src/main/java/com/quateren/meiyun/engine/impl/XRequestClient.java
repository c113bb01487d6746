/*
 * Implements the app's network API: each public method packs the fields one server endpoint
 * expects into an xUtils RequestParams, or builds a GET URL, and passes it to one of three private
 * senders: the two postRequest overloads or getRequest. All three send through the shared
 * HttpUtils and route a successful response to parseRequestResult. That parser reads the body as
 * JSON and treats a "code" of "1000" as success, giving the "data" part to
 * RequestHandler.combineObject together with the request URL and an optional int type. Other
 * codes, HTTP failures and malformed JSON reach the listener's onRequestFailed. Several endpoints
 * add a sign made from the tail of an MD5 digest, and some read the stored app state from shared
 * preferences so the server receives the current mode.
 */
package com.quateren.meiyun.engine.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quateren.meiyun.App;
import com.quateren.meiyun.db.DataRecordDao;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.AddressData;
import com.quateren.meiyun.engine.model.DataRecord;
import com.quateren.meiyun.engine.model.UserAnalysis;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.utils.DeviceCommon;
import com.quateren.meiyun.utils.GetClassInfo;
import com.quateren.meiyun.utils.MD5;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.TimeUtil;
import com.quateren.yuejing.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each call builds its own RequestParams and its own anonymous
 * callback, so several requests can be outstanding at once and each result goes only to the
 * listener passed with that call.
 */
public class XRequestClient implements IRequestClient {
	/**
	 * Supplied by the caller and used by all three senders, so whatever configuration this
	 * instance carries applies to every request made through this client.
	 */
	private HttpUtils httpUtils;
	/**
	 * Built once from the constructor's context and used only in parseRequestResult, where it
	 * turns the data part of a successful response into the object handed to onRequestSucceed.
	 */
	private RequestHandler requestHandler;
	/**
	 * Used only to look up the exception_error string resource for failures raised inside this
	 * class: a record that cannot be serialized in uploadDailyPhysiology, or a response body that
	 * cannot be parsed in parseRequestResult.
	 */
	private Context context;

	/**
	 * The same context goes to RequestHandler and to the error-string lookups, so a context that
	 * can load resources is needed before any response arrives.
	 */
	public XRequestClient(Context context, HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
		this.requestHandler = new RequestHandler(context);
		this.context = context;
	}

	/**
	 * The uid is optional: null or an empty string leaves the field out, and the request then
	 * carries only the phone number.
	 */
	@Override
	public void fetchVerifyCode(String phoneNumber, String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		if (!TextUtils.isEmpty(uid))
			params.addBodyParameter("uid", uid);
		postRequest(URLConstants.FETCH_VERIFY_CODE_URL, params, listener);
	}

	/**
	 * Sends the type and app codes as decimal strings; the uid is optional, as in the
	 * three-argument form, but this request goes to FETCH_NEW_VERIFY_CODE rather than
	 * FETCH_VERIFY_CODE_URL.
	 */
	@Override
	public void fetchVerifyCode(String phoneNumber, String uid, int type,
			int app, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("app", String.valueOf(app));
		if (!TextUtils.isEmpty(uid))
			params.addBodyParameter("uid", String.valueOf(uid));
		postRequest(URLConstants.FETCH_NEW_VERIFY_CODE, params, listener);
	}

	/**
	 * Build.DEVICE is used twice here, once mixed into the sign and once as "dt", so the body
	 * holds both the raw device value and the digest derived from it; the app code is fixed at 1.
	 */
	@Override
	public void newFetchVerifyCode(String phone, RequestListener listener) {
		RequestParams params = new RequestParams();
		String deviceId = Build.DEVICE;
		// sign: last 16 chars of md5(phone + device), lower case
		String sign = MD5.md5(phone+deviceId);
		// substring(length - 16) keeps the final 16 characters whatever the digest length; for a
		// 32-character string it starts at index 16, and a string shorter than 16 would make
		// substring throw StringIndexOutOfBoundsException before anything is sent.
		sign = sign.substring(sign.length()-16).toLowerCase();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("dt", deviceId);
		params.addBodyParameter("app", String.valueOf(1));
		postRequest(URLConstants.NEW_FETCHVERIFYCODE, params, listener);
	}

	/**
	 * Sign-in by verification code alone; like the other login and registration calls in this
	 * class, it adds the same fixed "channel" value to the body.
	 */
	@Override
	public void signin(String phoneNumber, String verifyCode,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("code", verifyCode);
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.LOGIN_URL, params, listener);
	}

	/**
	 * Same name as the code-only overload, but it adds a password and posts to REGISTER_URL rather
	 * than LOGIN_URL, so choosing between the overloads chooses the endpoint.
	 */
	@Override
	public void signin(String phoneNumber, String verifyCode, String pwd,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("code", verifyCode);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.REGISTER_URL, params, listener);
	}

	/**
	 * Password login; the password goes into the body exactly as passed, with no hashing or
	 * encoding done here.
	 */
	@Override
	public void login(String phoneNumber, String pwd, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.NEW_LOGIN_URL, params, listener);
	}

	/**
	 * uid and token identify the signed-in session; the old and new passwords are both sent as
	 * given, under separate field names.
	 */
	@Override
	public void changePwd(String userId, String token, String oldPwd,
			String newPwd, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("oldpassword", oldPwd);
		params.addBodyParameter("newpassword", newPwd);
		postRequest(URLConstants.CHANGE_PWD_URL, params, listener);
	}

	/**
	 * Sends no uid or token, only the phone number, the verification code and the new password, so
	 * it can run before any session exists.
	 */
	@Override
	public void findPwd(String phoneNumber, String verifyCode, String newPwd,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("code", verifyCode);
		params.addBodyParameter("newpassword", newPwd);
		postRequest(URLConstants.FINDBACK_PWD_URL, params, listener);
	}

	/**
	 * Every type sends uid, token and yuejing_status, plus the two stored pregnancy preferences
	 * when they are set; the ModifyUserInfoType then picks which profile fields join them. A type
	 * with no branch below sends only these common fields.
	 */
	@Override
	public void modifyUserInfo(UserInfoBean userInfoBean, ModifyUserInfoType type,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userInfoBean.getUserId());
		params.addBodyParameter("token", userInfoBean.getToken());
		// pregnant_period uses -1 to mean not set; a stored value is sent one higher, so a stored
		// 0 becomes pre_pregnant_status "1" and a stored 2 becomes "3".
		int pregnentPeriod = App.getSharedPreferencesUtil().getValue("pregnant_period",-1);
		if(pregnentPeriod!=-1)params.addBodyParameter("pre_pregnant_status",  String.valueOf(pregnentPeriod+1));
		// The empty-string default means like_label is left out unless a non-empty subject has
		// been saved.
		String subject = App.getSharedPreferencesUtil().getValue("pregnant_subject","");
		if(!TextUtils.isEmpty(subject))params.addBodyParameter("like_label", subject);
		MyLog.i("pre_pregnant_status="+pregnentPeriod+",like_label ="+subject);
		// At most one branch runs, chosen by enum identity; each branch adds only the fields of
		// the profile part being edited.
		if (type==ModifyUserInfoType.modifyBirthDay) {
			params.addBodyParameter("birthday", userInfoBean.getBirthday());
		} else if (type==ModifyUserInfoType.modifyNickName) {
			params.addBodyParameter("nickname", userInfoBean.getNickname());
		} else if (type==ModifyUserInfoType.modifyAge) {
			params.addBodyParameter("age",
					String.valueOf(userInfoBean.getAge()));
		} else if (type==ModifyUserInfoType.modifyHeight) {
			params.addBodyParameter("height",
					String.valueOf(userInfoBean.getHeight()));
		} else if (type==ModifyUserInfoType.modifyWeight) {
			params.addBodyParameter("weight",
					String.valueOf(userInfoBean.getWeight()));
		} else if (type==ModifyUserInfoType.modifyMantrual) {
			// The menstrual update sends start time, cycle and duration together: menstrualCycle
			// takes getMentralPeriod() and auntCycle takes getMentrualDays().
			params.addBodyParameter("auntStartTime",
					userInfoBean.getStartMentrualTime());
			params.addBodyParameter("menstrualCycle",
					String.valueOf(userInfoBean.getMentralPeriod()));
			params.addBodyParameter("auntCycle",
					String.valueOf(userInfoBean.getMentrualDays()));
			// The mentrual_regular preference defaults to true, so a user who never set it is sent
			// is_rule "1".
			params.addBodyParameter("is_rule", App.getSharedPreferencesUtil().getValue(
					"mentrual_regular", true)?"1":"0");
		} else if (type==ModifyUserInfoType.modifyInfo) {
			// The combined profile update sends birthday, height, weight and age in one request
			// but leaves out the nickname and the menstrual fields.
			params.addBodyParameter("birthday", userInfoBean.getBirthday());
			params.addBodyParameter("height",
					String.valueOf(userInfoBean.getHeight()));
			params.addBodyParameter("weight",
					String.valueOf(userInfoBean.getWeight()));
			params.addBodyParameter("age",
					String.valueOf(userInfoBean.getAge()));
		}
		// Appended after the type-specific fields for every type; when app_state was never stored,
		// MyConstants.DEFAULT_APP_STATE is sent instead.
		params.addBodyParameter("yuejing_status", String.valueOf(
				App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)));
		postRequest(URLConstants.MODIFY_USER_INFO_URL, params, listener);
	}

	@Override
	public void fetchKnowledgeCategoryData(RequestListener listener) {
		// Goes through fetchCategoryForYuejing, so the stored app_state is posted as "type" along
		// with the request.
		fetchCategoryForYuejing(URLConstants.KNOWLEDGE_CATEGORY_READ_COUNT_URL, listener);
	}

	@Override
	public void fetchKnowledgeCategoryList(String categoryId, int start,
			int count, RequestListener listener) {
		// Paging is by offset and count: start 20 with count 10 asks the server for the third page
		// of ten.
		RequestParams params = new RequestParams();
		params.addBodyParameter("category", categoryId);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("count", String.valueOf(count));
		int cat2 = 0;
		// An empty id or the literal text "null" leaves cat2 at 0; any other text must be a
		// decimal integer, because Integer.parseInt throws NumberFormatException on the caller's
		// thread before a request is sent.
		if(!TextUtils.isEmpty(categoryId)&&!categoryId.equals("null"))cat2 = Integer.parseInt(categoryId);
		// The parsed category reaches parseRequestResult as its type argument, so RequestHandler
		// receives both the URL and the category number when it builds the result.
		postRequest(URLConstants.KNOWLEDGE_CATEGORY_URL,params ,cat2 , listener);
	}

	@Override
	public void fetchKnowTopicDetail(UserInfoBean user, String tid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid);
		// The user is optional here, unlike most user-bound calls in this class: without one, only
		// the topic id is sent.
		if(user!=null)params.addBodyParameter("uid", user.getUserId());
		postRequest(URLConstants.KNOWLEDGE_TOPIC_DETAIL_URL, params, listener);
	}

	@Override
	public void fetchKnowledgeCategoryForPhycicleStatus(int phycircleStatus,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("status", String.valueOf(phycircleStatus));
		String url = URLConstants.KNOWLEDGE_NEW_CATEGORY_FOR_PHYCYCLE_STATUS_URL;
		// The stored app_state is sent as "type" next to the caller's physiological status, so the
		// same status can yield different categories in different app modes.
		params.addBodyParameter("type", String.valueOf(
				App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)));
		postRequest(url , params, listener);
	}

	@Override
	public void uploadUserAvatar(UserInfoBean userInfoBean, File file,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		// userInfoBean must be non-null because its id and token are read before the file is
		// attached.
		params.addBodyParameter("uid", userInfoBean.getUserId());
		params.addBodyParameter("token", userInfoBean.getToken());
		try {
			params.addBodyParameter("avatar", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postRequest(URLConstants.UPLOAD_AVATAR_URL, params, listener);
	}

	@Override
	public void bindPhoneNumber(UserInfoBean userInfoBean, String phoneNumber,
			String verifyCode, String pwd, boolean isRebindNumber,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("code", verifyCode);
		params.addBodyParameter("password", pwd);
		// uid and token are added only when a user object is given, so binding can also run with
		// just phone, code and password.
		if(userInfoBean!=null){
		params.addBodyParameter("uid", userInfoBean.getUserId());
		params.addBodyParameter("token", userInfoBean.getToken());
		}
		// The flag selects the endpoint only; the body is the same for rebinding and first
		// binding.
		postRequest(isRebindNumber ? URLConstants.REBIND_PHONE_NUMBER_URL
				: URLConstants.NEW_BIND_PHONE_NUMBER_URL, params, listener);
	}

	@Override
	public void logout(String userId,String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_LOGOUT_URL, params, listener);
	}

	@Override
	public void loginWithThirdParty(String channelId, String nickName,
			String platform, String userId, String imageUrl,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		// The caller's arguments are renamed on the wire: channelId goes out as "sign", nickName
		// as "username", userId as "openid" and imageUrl as "avatar".
		params.addBodyParameter("sign", channelId);
		params.addBodyParameter("username", nickName);
		params.addBodyParameter("platform", platform);
		params.addBodyParameter("openid", userId);
		params.addBodyParameter("avatar", imageUrl);
		params.addBodyParameter("app", String.valueOf(1));
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.NEW_LOGIN_THIRDPARTY_URL, params, listener);
	}
	@Override
	public void newLoginWithThirdParty(String platform,String openid,String avatar,String sign,RequestListener listener){
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform", platform);
		params.addBodyParameter("openid", openid);
		params.addBodyParameter("avatar", avatar);
		params.addBodyParameter("sign", sign);
		// phone_type is fixed to "android" here, whereas newVerficationCodeLogin takes it from the
		// caller.
		params.addBodyParameter("phone_type", "android");
		params.addBodyParameter("app", String.valueOf(1));
		MyLog.i("request params="+platform+"openid ="+openid+"avatar="+avatar+"sign="+sign);
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.NEW_THIRDLOGIN, params, listener);
	}
	@Override
	public void promoteZhongChou(RequestListener listener) {
		// A plain GET with no body; the result comes back through the same parseRequestResult path
		// as the POST calls.
		getRequest(URLConstants.NEW_BANNER_URL, listener);
	}

	@Override
	public void uploadDailyPhysiology(UserInfoBean user,
			List<DataRecord> dailyRecords, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		// Each record becomes one JSON object through DataRecordDao.toJSONObject, and the whole
		// list is posted as a single "record" string; an empty list is sent as "[]".
		JSONArray recordArray = new JSONArray();

		try {
			
			for (DataRecord record : dailyRecords) {
				JSONObject jsonObject = DataRecordDao.toJSONObject(record);
				recordArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Serialization fails before any network call, so the listener is called synchronously
			// with code 0 and the local error string, and nothing is sent.
			listener.onRequestFailed(0, context.getString(R.string.exception_error));
			return;
		}
		MyLog.i("recordArray = "+recordArray.toString());
		params.addBodyParameter("record", recordArray.toString().trim());
		params.addBodyParameter("app", String.valueOf(1));
		params.addBodyParameter("app", String.valueOf(1));
		postRequest(URLConstants.USER_UPLOAD_RECORD_URL, params, listener);
	}
	
	@Override
	public void syncDailyPhysiology(UserInfoBean user,String version,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("version", version);
		params.addBodyParameter("app", String.valueOf(1));
		postRequest(URLConstants.USER_FETCH_RECORD_URL, params,
				listener);
	}

	/**
	 * The user must be non-null, since its id and token are read first; the other feedback fields
	 * are sent as given.
	 */
	@Override
	public void postUserAdvise(UserInfoBean user, String email,
			String content, String model, String version,
			String back_type,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("email", email);
		params.addBodyParameter("content", content);
		params.addBodyParameter("model", model);
		params.addBodyParameter("version", version);
		params.addBodyParameter("back_type", back_type);
		postRequest(URLConstants.USER_SUBMIT_ADVISE_URL, params,
				listener);
	}

	@Override
	public void markTopicPageFavorites(String userId, String token, String tid,
			boolean favorites, RequestListener listener) {
		
		String url = favorites?URLConstants.KNOWLEDGE_FAVORITES_ARTICLE_URL:
			URLConstants.KNOWLEDGE_DEFAVORITES_ARTICLE_URL;
		markTag(userId,token,tid,listener,url);
	}
	
	@Override
	public void getAllFavoritesTopic(String uid,String token,int type, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("type",String.valueOf(type));
		postRequest(URLConstants.KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL,
				params,type, listener);
	}
	
	@Override
	public void markTopicPageLike(String userId, String token, String tid,
			boolean like, RequestListener listener) {
		
		String url = like?URLConstants.KNOWLEDGE_ADD_PRAISED_ARTICLE_URL:
			URLConstants.KNOWLEDGE_REMOVE_PRAISED_ARTICLE_URL;
		markTag(userId,token,tid,listener,url); 
	}
	
	

	@Override
	public void fetchNewestTopic(RequestListener listener) {
		
		getRequest(URLConstants.GET_NEWEST_TOPIC_URL, listener);
	}

	@Override
	public void fetchTopicList(int start, int count, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("count", String.valueOf(count));
		postRequest(URLConstants.GET_ALL_QUESTION_TOPIC_URL,params,listener);
	}

	@Override
	public void fetchTopicDetails(String tid, String uid, int start, int count,
			RequestListener listener) {
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("count", String.valueOf(count));
		postRequest(URLConstants.GET_QUESTION_DETAIL_URL, params, listener);
	}

	@Override
	public void commentTopic(UserInfoBean user, String tid, String content,File pic,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("content", content);
		if(pic!=null){
			try {
				params.addBodyParameter("pic",pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		postRequest(URLConstants.COMMENT_QUESTION_URL, params,listener);
	}

	@Override
	public void deleteTopicComment(UserInfoBean user, String tid, String cid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("cid", cid);
		postRequest(URLConstants.DELETE_COMMENT_URL, params, listener);
	}

	@Override
	public void likeComment(UserInfoBean user, String cid, boolean like,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", user.getUserId());
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("cid", cid);
		String url = like?URLConstants.LIKE_COMMENT_URL:URLConstants.UNLIKE_COMMENT_URL;
		postRequest(url, params, listener);
	}

	@Override
	public void uploadTempData(List<Float> datas, RequestListener listener) {
		RequestParams params = new RequestParams();
		// The floats become a JSON array, and that array's text is stored as a string inside
		// another object, so [36.5, 36.7] is posted as data {"tmp":"[36.5,36.7]"}, not as a nested
		// array.
		JSONArray recordArray = new JSONArray(datas);
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("tmp", recordArray.toString());
			params.addBodyParameter("data",jsonData.toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MyLog.i("recordArray = "+recordArray.toString());
		postRequest(URLConstants.upload_testTemp, params, listener);
		
	}

	@Override
	public void newHomeList(RequestListener listener) {
		// Shares fetchCategoryForYuejing with fetchKnowledgeCategoryData, so the home list is also
		// requested with the stored app_state as "type".
		fetchCategoryForYuejing(URLConstants.NEW_HOME_PAGE, listener);
	}

	@Override
	public void analysisHardwareUseState(UserInfoBean userInfoBean,int type,
			String deviceToken, int deviceVerion, float currentTemperature,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_token", deviceToken);
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and %.3f
		// fixes three decimals: 36.5f becomes "36.500".
		String temp = String.format(Locale.ENGLISH, "%.3f", currentTemperature);
		// The digest input is the literal prefix "yuejing" followed by the device token; the three
		// other device-report methods below build their sign the same way.
		String sign = MD5.md5("yuejing"+deviceToken);
		sign = sign.substring(sign.length()-16).toLowerCase(); 
		params.addBodyParameter("sign",sign); 
		params.addBodyParameter("temp", temp);
		params.addBodyParameter("app", String.valueOf(1));
		params.addBodyParameter("platform", String.valueOf(2));
		params.addBodyParameter("version", String.valueOf(deviceVerion));
		params.addBodyParameter("type", String.valueOf(type));
		if (userInfoBean != null)
			params.addBodyParameter("uid", userInfoBean.getUserId());
		postRequest(URLConstants.ANALYSIS_HARDWARE_USE_STATUS, params,
				listener);
		
	}

	@Override
	public void analysisPredictionAccuracy(UserInfoBean userInfoBean,
			String deviceToken, int period, long orginalTime,
			long realTime, int dateDifference, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_token", deviceToken);
		// Integer division drops the milliseconds: 1500000000123 becomes "1500000000".
		String orginal = String.valueOf(orginalTime / 1000);
		String sign = MD5.md5("yuejing"+deviceToken);
		sign = sign.substring(sign.length()-16).toLowerCase();
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("moon_forecast",String.valueOf(realTime / 1000));
		params.addBodyParameter("period", String.valueOf(period));
		params.addBodyParameter("moon_real", orginal);
		params.addBodyParameter("error", String.valueOf(dateDifference));
		params.addBodyParameter("platform", String.valueOf(2));
		params.addBodyParameter("app", String.valueOf(1));
		if (userInfoBean != null)
			params.addBodyParameter("uid", userInfoBean.getUserId());
		postRequest(URLConstants.ANALYSIS_USER_PERIOD_FORECAST,
				params, listener);
	}

	@Override
	public void analysisRecordByHandState(UserInfoBean userInfoBean,
			String deviceToken, float currentTemperature, String date,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_token", deviceToken);
		String sign = MD5.md5("yuejing"+deviceToken);
		String temp = String.format(Locale.ENGLISH, "%.3f", currentTemperature);
		params.addBodyParameter("temp", temp);
		// The caller's date string is passed through TimeUtil.format before it is sent, not sent
		// raw.
		params.addBodyParameter("date", TimeUtil.format(date));
		params.addBodyParameter("sign", sign.substring(sign.length()-16).toLowerCase());
		params.addBodyParameter("platform", String.valueOf(2));
		params.addBodyParameter("app", String.valueOf(1));
		if (userInfoBean != null)
			params.addBodyParameter("uid", userInfoBean.getUserId());
		postRequest(URLConstants.ANALYSIS_SET_TEMP_BYHAND, params,
				listener);
	}

	@Override
	public void fetchMainAlertMsg(RequestListener listener) {
		// GET with no parameters; any alert content arrives in the response data.
		getRequest(URLConstants.MAIN_ALERT_CONTENT, listener);
	}

	@Override
	public void uploadDeviceToken(UserInfoBean userInfoBean,String deviceToken,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_token", deviceToken); 
		String sign = MD5.md5("yuejing"+deviceToken);
		params.addBodyParameter("sign",sign.substring(sign.length()-16).toLowerCase());
		params.addBodyParameter("type", String.valueOf(App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)));
		params.addBodyParameter("platform", String.valueOf(2));
		params.addBodyParameter("app", String.valueOf(1));
		if (userInfoBean != null)
			params.addBodyParameter("uid", userInfoBean.getUserId());
		postRequest(URLConstants.UPLOAD_DEVICE_TOKEN, params,
				listener);
	}

	@Override
	public void knowledgeSection(RequestListener listener) {
		// The GET form takes no parameters; knowledgeSection2 below posts a user type to a
		// different URL.
		getRequest(URLConstants.KNOWLEDGE_SECTION_URL, listener);
	}
	@Override
	public void knowledgeSection2(int user_type, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(user_type));
		postRequest(URLConstants.KNOWLEDGE_SECTION_URL2,params, listener);
	}
	@Override
	public void knowledgeCategory(int categoryId, String label,
			int start, int count, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("category_id", String.valueOf(categoryId));
		if(label!=null)params.addBodyParameter("label", label);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("count", String.valueOf(count));
		postRequest(URLConstants.KNOWLEDGE_ARTICLE_LIST_URL,params, listener);
	}
	@Override
	public void knowledgeArticleInfo(long articleId, String uid,
			RequestListener listener) {
		if(uid!=null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("article_id", String.valueOf(articleId));
			postRequest(URLConstants.KNOWLEDGE_ARTICLE_INFO_URL,params, listener);
		}
		
	}
	@Override
	public void getAllCollectArtciles(String uid,String token,int type, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_KNOWLEDGE_ALL_FAVORITES_ARTICLE_URL,
				params, listener);
	}
	@Override
	public void getGoodsList(RequestListener listener) {
		getRequest(URLConstants.GET_PRODUCTS_URL, listener);
	}
	@Override
	public void getGoodsDetail(long goodsId, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pro_id", String.valueOf(goodsId));
		postRequest(URLConstants.PRODUCT_DETAIL_URL,params, listener);
	}
	@Override
	public void addOrReduceGoods(long goodsId, boolean isAdd,String uid,String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pro_id", String.valueOf(goodsId));
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("type",isAdd?"1":"0");
		postRequest(URLConstants.CHART_OPERATION_URL,params, listener);
		
	}
	@Override
	public void getCartList(String uid,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.CHART_LIST_URL,params, listener);
	}
	@Override
	public void getCartCount(String uid, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.CHART_NUM_URL,params, listener);
		
	}
	@Override
	public void removeGoodsFromCart(long pid,String uid,String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("pro_id",String.valueOf(pid));
		postRequest(URLConstants.CHART_DEL_URL,params, listener);
	}
	@Override
	public void getDefaultAddress(String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.GET_DEFAULT_ADDRESS_URL,params, listener);
	}
	@Override
	public void getAddressList(String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		
		postRequest(URLConstants.GET_ADDRESS_LIST_URL,params, listener);
	}
	@Override
	public void modifyAddress(String token, AddressData addressData,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",addressData.getUid());
		params.addBodyParameter("address_id",String.valueOf(addressData.getId()));
		params.addBodyParameter("token",token);
		params.addBodyParameter("name",addressData.getName());
		params.addBodyParameter("phone",addressData.getPhone());
		params.addBodyParameter("address",addressData.getAddress());
		// The default flag goes over the wire as "1" or "0".
		params.addBodyParameter("is_default",addressData.isDefault()?"1":"0");
		postRequest(URLConstants.ADDRESS_EDIT_URL,params, listener);
	}
	@Override
	public void delAddress(int aid, String uid,String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("address_id",String.valueOf(aid));
		postRequest(URLConstants.ADDRESS_DEL_URL,params, listener);
	}
	@Override
	public void addAddress(String token, AddressData addressData,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",addressData.getUid());
		params.addBodyParameter("token",token);
		params.addBodyParameter("name",addressData.getName());
		params.addBodyParameter("phone",addressData.getPhone());
		params.addBodyParameter("address",addressData.getAddress());
		params.addBodyParameter("is_default",addressData.isDefault()?"1":"0");
		
		postRequest(URLConstants.ADDRESS_ADD_URL,params, listener);
	}
	@Override
	public void addGoodsToCart(long pid, String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("pro_id",String.valueOf(pid));
		postRequest(URLConstants.CHART_ADDONE_URL,params, listener);
		
	}
	@Override
	public void getOrderList(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		
		postRequest(URLConstants.MYORDER_URL,params, listener);
	}
	@Override
	public void getOrderItem(String uid, String token, String orderId,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("order_no",orderId);
		postRequest(URLConstants.ORDER_DETAIL_URL,params, listener);
	}
	@Override
	public void selectGood(String uid, String token, long proId, int type,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("type",String.valueOf(type));
		params.addBodyParameter("pro_id",String.valueOf(proId));
		postRequest(URLConstants.CART_SINGLE_SELECT_URL,params, listener);
	}
	@Override
	public void selectAll(String uid, String token, int type,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("type",String.valueOf(type));
		postRequest(URLConstants.CART_ALL_SELECT_URL,params, listener);
	}
	@Override
	public void getBalance(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.CART_BALANCE_URL,params, listener);
	}
	@Override
	public void submitOrder(String uid, String token, int address_id,
			int fp_type, String fp_head, int fp_content,int user_coupon_id,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("address_id",String.valueOf(address_id));
		params.addBodyParameter("fp_type",String.valueOf(fp_type));
		params.addBodyParameter("fp_head",fp_head);
		params.addBodyParameter("fp_content",String.valueOf(fp_content));
		params.addBodyParameter("user_coupon_id",String.valueOf(user_coupon_id));
		
		postRequest(URLConstants.SUBMIT_ORDER_URL,params, listener);
	}
	@Override
	public void payOrder(String uid, String token, String orderId,
			int type,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		// String.valueOf on a String resolves to the Object overload, so a null orderId is sent as
		// the text "null" rather than being left out.
		params.addBodyParameter("order_no",String.valueOf(orderId));
		params.addBodyParameter("pay_type",String.valueOf(type));
		
		postRequest(URLConstants.GOPAY_URL,params, listener);
	}
	@Override
	public void delOrder(String uid, String token, String orderId,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("order_no",String.valueOf(orderId));
		postRequest(URLConstants.DEL_ORDER_URL,params, listener);
	}
	@Override
	public void addCredit(String uid, String token, int score, String date,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("date",date);
		params.addBodyParameter("type",String.valueOf(score));
		// The sign covers uid, token, score and date concatenated with no separators after the
		// prefix: uid "7", token "t", score 5 and date "d" give the digest input "yuejing7t5d".
		String sign = MD5.md5("yuejing"+uid+token+score+date);
		params.addBodyParameter("sign",sign.substring(sign.length()-16).toLowerCase());
		
		postRequest(URLConstants.NEW_CREDIT_UPLOAD_URL,params, listener);
	}
	
	@Override
	public void getCredits(String uid, String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_CREDIT_SYNC_URL, params, listener);
	}
	@Override
	public void getCreditsCount(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_CREDIT_COUNT_URL, params, listener);
	}
	@Override
	public void getcouponList(RequestListener listener) {
		getRequest(URLConstants.COUPON_LIST_URL, listener);
		
	}
	@Override
	public void getMycouponList(String uid, String token,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.MY_COUPON_LIST_URL, params, listener);
	}
	@Override
	public void couponExchange(String uid, String token, int couponId,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("coupon_id",String.valueOf(couponId));
		postRequest(URLConstants.COUPON_EXCHANGE_URL, params, listener);
		
	}
	@Override
	public void useCoupon(int useCouponId, String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("user_coupon_id",String.valueOf(useCouponId));
		postRequest(URLConstants.SELECT_COUPON_URL, params, listener);
	}

	@Override
	public void analyzeForword(String type, String artcileId,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type",type);
		params.addBodyParameter("article_id",artcileId);
		postRequest(URLConstants.ANALYZE_FORWORD_URL, params,listener);
	}
	@Override
	public void getQiniuToken(String uid, String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.GET_QINIU_TOKEN,  params,listener);
	}
	@Override
	public void downloadPapers(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.DOWNLOAD_OUVLATE_PAGERS, params, listener);
	}
	@Override
	public void uploadPagers(String uid, String token, JSONObject json,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("data_plsz",json.toString());
		postRequest(URLConstants.UPLOAD_OUVLATE_PAGERS, params, listener);
	}
	@Override
	public void getSubjectList(RequestListener listener) {
		getRequest(URLConstants.SUBJECT_LIST, listener);
		
	}
	@Override
	public void getSubjectDetailList(String subId,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("zt_id",subId);
		postRequest(URLConstants.SUBJECT_DETAIL_LIST, params, listener);
	}
	@Override
	public void getLabelList(String uid, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.LABEL_LIST, params, listener);
	}
	@Override
	public void getRecommendArticle(String mentrualStatus,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("status",mentrualStatus);
		postRequest(URLConstants.NEW_HOME_RECOMEND_KNOWLEDGE, params, listener);
	}
	@Override
	public void search(RequestListener listener) {
		getRequest(URLConstants.SEARCH, listener);
	}
	@Override
	public void searchText(String keyword, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", keyword);
		postRequest(URLConstants.SEARCH_TEXT, params, listener);
	}
	@Override
	public void getPregnantSelfTestList(RequestListener listener) {
		getRequest(URLConstants.PREGNANT_SELF_TEST_LIST, listener);
	}
	@Override
	public void getPregnantKnowledgeLabel(RequestListener listener) {
		getRequest(URLConstants.PREGNANT_KNOWLEDGE_LABEL, listener);
		
	}
	@Override
	public void getPregnantCategory(String labelID, String start, String count,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("label_id",labelID);
		params.addBodyParameter("start",start);
		params.addBodyParameter("count",count);
		
		postRequest(URLConstants.PREGNANT_KNOWELDGE_CATEGORY,params, listener);
	}
	@Override
	public void getHomePregnantDesc(int pregnantPossible,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("percent",String.valueOf(pregnantPossible));
		postRequest(URLConstants.PREGNANT_POSSIBLE_DESC,params, listener);
	}
	@Override
	public void likeTopicPage(String uid, String token, boolean favorites,
			String tid, RequestListener listener) {
		
		String url = favorites?URLConstants.KNOWLEDGE_FAVORITES_TOPIC_URL:
			URLConstants.KNOWLEDGE_UNFAVORITES_TOPIC_URL;
		markTag(uid, token, tid, listener, url);
	}
	
	@Override
	public void getTopicPageInfo(String tid, String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		// The topic id is sent as article_id, and the uid is added only when it is non-null.
		params.addBodyParameter("article_id", tid);
		if(uid!=null)params.addBodyParameter("uid", uid);
		postRequest(URLConstants.KNOWLEDGE_ISLIKE_TOPIC_URL, params, listener);
	}

	@Override
	public void commentArticle(String uid, String token ,String aid, String content,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("article_id", aid);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("content", content);
		postRequest(URLConstants.KNOWLEDGE_COMMENT_TOPIC_URL, params, listener);
	}

	@Override
	public void getNewFavoritesList(String uid, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.NEW_FAVORITES_LIST_URL, params, listener);
	}

	@Override
	public void getNewFavoritesKnowledgeList(String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.NEW_FAVORITES_KNOWLEDGE_LIST_URL, params, listener);
		
	}

	@Override
	public void getNewFavoritesSubjectList(String uid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.NEW_FAVORITES_SUBJECT_LIST_URL, params, listener);
	}

	@Override
	public void newCircleBanner(RequestListener listener) {
		getRequest(URLConstants.NEW_CIRCLE_BANNER, listener);
	}

	@Override
	public void newVerficationCodeLogin(String phone,String code,String phone_type, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("phone_type",phone_type);
		params.addBodyParameter("channel", "yingyongbao");
		postRequest(URLConstants.NEW_VERIFICATION_CODE_LOGIN, params, listener);
	}

	@Override
	public void newChangeBind(String phone,String uid,String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		String DEVICE_ID = android.os.Build.DEVICE;
		String sign = MD5.md5(phone+DEVICE_ID);
		sign = sign.substring(sign.length()-16).toLowerCase();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("dt", DEVICE_ID);
		params.addBodyParameter("app", String.valueOf(1));
		postRequest(URLConstants.NEW_CHANGE_BIND, params, listener);
	}

	@Override
	public void newChangeOldPhone(String phone,String code,String uid,String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		MyLog.i("params phone= "+phone+",uid="+uid);
		postRequest(URLConstants.NEW_CHANGE_BIND_OLDPHONE, params, listener);
	}

	@Override
	public void newChangeNewPhone(String phone, String code, String uid,
			String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_CHANGE_BIND_NEWPHONE, params, listener);
		
	}

	@Override
	public void newChangeOtherPhone(String phone, String code, String uid,
			String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_CHANGE_BIND_OTHERPHONE, params, listener);
		
	}

	@Override
	public void firstBindPhone(String phone, String code, String uid,
			String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("code",code);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_FIRST_BIND_PHONE, params, listener);
	}

	@Override
	public void newThirdBind(String platform,String openid,String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform",platform);
		params.addBodyParameter("openid",openid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_THIRD_BIND, params, listener);
	}
	
	@Override
	public void userResearch(RequestListener listener){
		getRequest(URLConstants.USER_RESERCH_RESULT, listener);
	}

	@Override
	public void newThirdUnBind(String platform, String openid, String uid,
			String token, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform",platform);
		params.addBodyParameter("openid",openid);
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.NEW_THIRD_UNBIND, params, listener);
	}

	@Override
	public void newSetPassWord(String uid, String token, String password,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("password",password);
		postRequest(URLConstants.NEW_SET_PASSWORD, params, listener);
	}
	@Override
	public void fetchChunyuUrl(String uid, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.CHUNYU_LOGIN, params, listener);
	}
	@Override
	public void fetchChunyuHistoryUrl(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.CHUNYU_HISTOTY, params, listener);
	}
	@Override
	public void fetchChunyuQuestions(String uid, int start, int count,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("start_num",String.valueOf(start));
		params.addBodyParameter("count",String.valueOf(count));
		postRequest(URLConstants.CHUNYU_QUESTIONS, params, listener);
	}
	@Override
	public void fetchQuestionDetail(String uid, String qid,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("problem_id",qid);
		postRequest(URLConstants.CHUNYU_QUESTION_DETAIL, params, listener);
		
	}

	@Override
	public void getMainProduct(RequestListener listener) {
		getRequest(URLConstants.GET_MAIN_PRODUCT, listener);
		
	}

	@Override
	public void uploadWeight(String uid, String token, JSONObject json,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("data_weight",json.toString());
		postRequest(URLConstants.UPLOAD_WEIGHT_RECORD, params, listener);
		
	}

	@Override
	public void syncWeightRecord(String uid, String token,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.SYNC_WEIGHT_RECORD, params, listener);
	}

	@Override
	public void invitationFriend(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.SHARED_FRIENG, params, listener);
	}

	@Override
	public void getSharedFeedUrl(String feedId, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("feedid",feedId);
		postRequest(URLConstants.SHARE_FEED_URL, params, listener);
	}

	@Override
	public void getGoodsListfromMain(RequestListener listener) {
		getRequest(URLConstants.NEW_MAIN_GOODS_LIST, listener);
	}

	@Override
	public void getSearchResult(String searchKey, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword",searchKey);
		postRequest(URLConstants.COMMUNITY_HOME_SEARCH, params, listener);
	}

	@Override
	public void collectFeedTag(String uid, String token, String feedid,
			String tago, String tagt, String tagth, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("feedid",feedid);
		// replaceAll treats "&" as a regular expression, but "&" has no special meaning there, so
		// every ampersand is stripped literally.
		if(!TextUtils.isEmpty(tago))
		params.addBodyParameter("tago",tago.replaceAll("&",""));
		if(!TextUtils.isEmpty(tagt))
		params.addBodyParameter("tagt",tagt.replaceAll("&",""));
		if(!TextUtils.isEmpty(tagth))
		params.addBodyParameter("tagth",tagth.replaceAll("&",""));
		
		postRequest(URLConstants.COMMUNITY_FEED_TAG, params, listener);
	}

	@Override
	public void searchFeedByTag(String tag, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("view_tag",tag);
		postRequest(URLConstants.SEARCH_FEED_BY_TAG, params, listener);
	}

	@Override
	public void checkFeedTag(String uid, String token, String tago, String tagt,
			String tagth, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		if(!TextUtils.isEmpty(tago)&&tago.length()>=2)
		params.addBodyParameter("tago",tago.replaceAll("&",""));
		if(!TextUtils.isEmpty(tagt)&&tagt.length()>=2)
		params.addBodyParameter("tagt",tagt.replaceAll("&",""));
		if(!TextUtils.isEmpty(tagth)&&tagth.length()>=2)
		params.addBodyParameter("tagth",tagth.replaceAll("&",""));
		
		postRequest(URLConstants.COMMUNITY_CHECK_FEED_TAG, params, listener);
	}

	@Override
	public void fetchCreditTask(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.FETCH_CURRENT_CREDIT_TASK, params, listener);

	}

	@Override
	public void completeCreditTask(String uid, String token, int type,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("type",String.valueOf(type));
		postRequest(URLConstants.COMPLETE_CREDIT_TASK, params, listener);
	}

	@Override
	public void fetchMyCoupon(String uid, String token,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		postRequest(URLConstants.FETCH_MY_COUPON, params, listener);
		
	}

	@Override
	public void fetchConvertableCoupon(RequestListener listener) {
		getRequest(URLConstants.CONVERTIBLE_COUPON_LIST, listener);
	}

	@Override
	public void convertCoupon(String uid, String token, String couponId,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("coupon_id",couponId);
		postRequest(URLConstants.USER_CONVERT_COUPON, params, listener);
		
	}

	@Override
	public void fetchHealthSelfCheckTag(RequestListener listener) {
		RequestParams params = new RequestParams();
		postRequest(URLConstants.HEALTH_SELF_CHECK, params, listener);
	}

	@Override
	public void getPregnancyResult(String uid, String token, int test_count,
			String testJSON, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("num",String.valueOf(test_count));
		params.addBodyParameter("test_json",testJSON);
		postRequest(URLConstants.GET_PREGNANCY_RESULT2, params, listener);
	}

	@Override
	public void getTestPersonCount(RequestListener listener) {
		getRequest(URLConstants.TEST_PERSON_COUNT, listener);
	}

	@Override
	public void getSerialdayCount(String uid,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid);
		postRequest(URLConstants.GET_SERIALDAY, params, listener);
	}

	@Override
	public void getUpdateVersion(String currentVersion,RequestListener listener) {
		// The query string is built by hand with the fixed app code, platform "android" and the
		// caller's version appended as-is: "1.2.0" gives ...?app=1&platform=android&version=1.2.0.
		String url = URLConstants.GET_UPDATE_VERSION+"?app="+String.valueOf(1)+"&platform=android&version="+currentVersion;
		getRequest(url, listener);
	}
	@Override
	public void uploadUserAnalysis(UserAnalysis data,RequestListener listener){
		RequestParams params = new RequestParams();
		params.addBodyParameter("u_id",data.getU_id()+"");
		params.addBodyParameter("pattern",data.getPattern()+"");
		params.addBodyParameter("cycle",data.getCycle()+"");
		params.addBodyParameter("temperature",data.getTemperature()+"");
		params.addBodyParameter("test_paper",data.getTest_paper()+"");
		if(!TextUtils.isEmpty(data.getUser_age()))params.addBodyParameter("user_age",data.getUser_age());
		if(!TextUtils.isEmpty(data.getUser_place()))params.addBodyParameter("user_place",data.getUser_place()+"");
		params.addBodyParameter("have_sex",data.getHave_sex()+"");
		if(!TextUtils.isEmpty(data.getClick_article()))params.addBodyParameter("click_article",data.getClick_article()+"");
		if(!TextUtils.isEmpty(data.getClick_goods()))params.addBodyParameter("click_goods",data.getClick_goods()+"");
		postRequest(URLConstants.USER_ANALYSIS, params, listener);
	}
	@Override
	public void getAds(String deviceid, RequestListener listener) {
		RequestParams params = new RequestParams();
		// An id that is missing or shorter than five characters is replaced by a generated GUID,
		// so the substring below has at least five characters to take.
		if(TextUtils.isEmpty(deviceid)||deviceid.length()<5){
			deviceid = DeviceCommon.genGUID();
		}
		// only the last 5 characters of the device id are sent
		String device = deviceid.substring(deviceid.length()-5);
		params.addBodyParameter("device", device);
		String token = MD5.md5(device);
		params.addBodyParameter("token", token);
		params.addBodyParameter("plat", "1");
		postRequest(URLConstants.GET_ADS, params, listener);
	}

	@Override
	public void getBanner(RequestListener listener) {
		RequestParams params = new RequestParams();
		postRequest(URLConstants.MALL_BANNER, params, listener);
	}
	@Override
	public void shopHome(RequestListener listener) {
		// The fixed query "?type=1" is appended to the URL because a GET here carries no body.
		String s = URLConstants.MALL_HOME + "?type=1";
		getRequest(s, listener);
	}
	
	@Override
	public void hotSearch(RequestListener listener) {
		getRequest(URLConstants.MALL_HOT_SEARCH, listener);
	}

	@Override
	public void getChildList(int page, long tag_id,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("tag_id", String.valueOf(tag_id));
		postRequest(URLConstants.MALL_CHILDLIST, params, listener);
	}

	@Override
	public void special_list(int page, long tag_id,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("tag_id", String.valueOf(tag_id));
		postRequest(URLConstants.MALL_SPECLIAL_LIST, params, listener);
	}
	
	/**
	 * Shared by fetchKnowledgeCategoryData and newHomeList; the only field it sends is the stored
	 * app_state as "type", with the default used when none is stored.
	 */
	private void fetchCategoryForYuejing(String url,final RequestListener listener){
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(
				App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE)));
		postRequest(url, params, listener);
		
	}
	/**
	 * GETs the read-count category URL without the app_state field that fetchCategoryForYuejing
	 * posts to the same URL.
	 */
	private void fetchCategoryForMeiyun(RequestListener listener){
		getRequest(URLConstants.KNOWLEDGE_CATEGORY_READ_COUNT_URL,listener);
		
	}
	/**
	 * Shared by the favorite, like and topic-favorite toggles; the id argument always goes out as
	 * article_id, whatever the caller names it.
	 */
	private void markTag(String userId, String token, String tid,
			RequestListener listener,String url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("article_id", tid);
		postRequest(url, params, listener);
	}

	@Override
	public void getBannerUrl(String uid, String token ,long articleId,
			final RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", String.valueOf(articleId));
		postRequest(URLConstants.BANNER_JUMP_URL, params, listener);
	}
	@Override
	public void getHomeBanner(String uid, final RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		postRequest(URLConstants.BANNER_HOME_URL, params, listener);
	}

	@Override
	public void getHomeMess(int status,RequestListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("status", String.valueOf(status));
		postRequest(URLConstants.HomeMess, params, listener);
	}

	/**
	 * The URL is captured by the callback because parseRequestResult passes it to RequestHandler
	 * as the response kind; on failure the listener gets the library's exception code and its own
	 * description text.
	 */
	private void postRequest(final String url,RequestParams params,final RequestListener listener){
		// Request logging happens only in debug mode, before the send.
		if (MyLog.isDebuging()) {
			GetClassInfo.logHttpPost(url, params);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				parseRequestResult(responseInfo, listener,url);
			}
			
			@Override
			public void onFailure(HttpException exception, String description) {
				MyLog.i("exception = "+exception+",description = "+description);
				listener.onRequestFailed(exception.getExceptionCode(), description);
			}
		});
	}
	/**
	 * Like the three-argument form, but it carries an int type through to parsing, and on failure
	 * it reports a fixed message instead of the library's description.
	 */
	private void postRequest(final String url,RequestParams params,final int type,final RequestListener listener){
		if (MyLog.isDebuging()) {
			GetClassInfo.logHttpPost(url, params);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				parseRequestResult(responseInfo, listener,url,type);
			}
			
			@Override
			public void onFailure(HttpException exception, String description) {
				MyLog.i("exception = "+exception+",description = "+description);
				listener.onRequestFailed(exception.getExceptionCode(), "请求超时");
			}
		});
	}
	/**
	 * Sends no body, so any parameters must already be in the URL (as getUpdateVersion and
	 * shopHome do); failures report the same fixed message as the typed POST.
	 */
	private void getRequest(final String url, final RequestListener listener) {
		if (MyLog.isDebuging()) {
			LogUtils.i(url);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				parseRequestResult(responseInfo, listener,url);
			}

			@Override
			public void onFailure(HttpException exception, String description) {
				MyLog.i("exception = "+exception.getExceptionCode()+",description = "+description);
				listener.onRequestFailed(exception.getExceptionCode(), "请求超时");
			}
		});
	}
	/**
	 * The callers that have no type go through here; it forwards to the typed parser with 0.
	 */
	private void parseRequestResult(ResponseInfo responseInfo,RequestListener listener,String responseType) {
		parseRequestResult(responseInfo,listener,responseType,0);
	}
	
	/**
	 * Success needs both a parseable body and the text code "1000"; other codes become
	 * onRequestFailed with that code, and a JSON error becomes a failure with code 0.
	 */
	private void parseRequestResult(ResponseInfo responseInfo,RequestListener listener,String responseType,int type) {
		MyLog.i("responseInfo = "+responseInfo.result);
		try {
			// result is converted with toString before parsing, so whatever object the callback
			// produced is read as JSON text.
			JSONObject data = new JSONObject(responseInfo.result.toString());
			// getString throws JSONException when "code" or "message" is missing, which lands in
			// the catch below; trim lets a code such as " 1000" still count as success.
			String code = data.getString("code").trim();
			String message = data.getString("message");
			// "1000" is the server's success code
			if (code.equals("1000")) {
				// opt returns null only when the key is absent; a JSON null value comes back as
				// JSONObject.NULL and is passed on to combineObject rather than taking the
				// message-only path.
				Object categoryData = data.opt("data");
				if(categoryData==null){
					listener.onRequestSucceed(message);
					return;
				}
				// The request URL is passed as responseType, so RequestHandler picks how to build
				// the result from the endpoint and the type.
				Object result = requestHandler.combineObject(categoryData,responseType,type);
				listener.onRequestSucceed(result);
			}else
			{
				// The server code is parsed as an integer for the listener: "1002" becomes 1002,
				// with the server's message passed alongside it.
				listener.onRequestFailed(Integer.valueOf(code), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures are reported with code 0 and the localized exception_error string,
			// not the raw exception text.
			listener.onRequestFailed(0, context.getResources().getString(R.string.exception_error));
		}
	}
	
}
