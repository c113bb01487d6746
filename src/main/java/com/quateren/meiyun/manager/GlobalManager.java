/*
 * Process-wide singleton that owns the app's shared services. init builds the database, the HTTP
 * and community clients, the Bluetooth service and the upload manager, then restores the last
 * signed-in user and starts an ad fetch. Other classes reach these through getManager() and the
 * getters, so init must run before any getter is used, or the getters return null. The current
 * user lives here, and setUserInfoBean keeps the community login and the registered observers in
 * step with it.
 */
package com.quateren.meiyun.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.quateren.meiyun.App;
import com.quateren.meiyun.db.XDbUtils;
import com.quateren.meiyun.engine.api.IBleService;
import com.quateren.meiyun.engine.api.ICreditOperate;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.api.IUserDataManager;
import com.quateren.meiyun.engine.impl.BluetoothLeService;
import com.quateren.meiyun.engine.impl.CreditOperate;
import com.quateren.meiyun.engine.impl.UserDataManager;
import com.quateren.meiyun.engine.impl.XRequestClient;
import com.quateren.meiyun.engine.model.AdsBean;
import com.quateren.meiyun.engine.model.NewKnowledgeCategory;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.ui.community.umengapi.api.IFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.ITopicRequestClient;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.community.umengapi.impl.XFeedRequestClient;
import com.quateren.meiyun.ui.community.umengapi.impl.XTopicRequestClient;
import com.quateren.meiyun.ui.community.umengapi.impl.XUserRequestClient;
import com.quateren.meiyun.ui.testpaper.OvipositPaperDao;
import com.quateren.meiyun.utils.MyLog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 全局管理类：持有请求客户端、数据库、蓝牙、社区和当前登录用户
 */
public class GlobalManager {

    /**
     * Created lazily by getManager and kept for the life of the process.
     */
    private static GlobalManager manager;

    private Context context;
    private IRequestClient requestClient;
    private IUserDataManager userDataMgr;
    private ICreditOperate creditOperate;
    private IBleService bleService;
    private DbUtils finalDb;
    private PlistLoader plistLoader;
    private OvipositPaperDao paperDao;
    private UploadManager uploadManager;
    private CommunitySDK communitySDK;
    private IFeedRequestClient feedRequestClient;
    private ITopicRequestClient topicRequestClient;
    private IUserRequestClient userRequestClient;
    private SyncRecordData syncRecordData;
    private UserInfoBean userInfoBean;
    private CommUser commUser;
    /**
     * Keyed by ad position number; it stays empty until the asynchronous ad request succeeds.
     */
    private SparseArray<AdsBean> adsList = new SparseArray<AdsBean>();
    /**
     * Notified on every setUserInfoBean call, including when the same user is set again.
     */
    private final List<UserInfoChangedObserver> observers = new ArrayList<UserInfoChangedObserver>();

    public interface UserInfoChangedObserver {
        void onUserInfoChanged();
    }

    /**
     * Synchronized so that two threads calling first at the same time still share one instance; it
     * does not call init.
     */
    public static synchronized GlobalManager getManager() {
        if (manager == null) {
            manager = new GlobalManager();
        }
        return manager;
    }

    public void init(Context ctx) {
        // Holding the application context rather than the caller's context keeps the singleton
        // from pinning an Activity.
        context = ctx.getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // The database is opened before paperDao and loadLoginUser, both of which use it.
        finalDb = XDbUtils.getDefaultDbUtils2(context);
        requestClient = new XRequestClient(context, new HttpUtils());
        userDataMgr = new UserDataManager(context);
        creditOperate = new CreditOperate();
        bleService = new BluetoothLeService(context);
        plistLoader = new PlistLoader(context);
        paperDao = new OvipositPaperDao(finalDb);
        uploadManager = createUploadManager();
        communitySDK = CommunityFactory.getCommSDK(context);
        feedRequestClient = new XFeedRequestClient();
        topicRequestClient = new XTopicRequestClient();
        // userRequestClient must exist before setUserInfoBean, which calls it to log in to the
        // community.
        userRequestClient = new XUserRequestClient();
        syncRecordData = new SyncRecordData();
        // Observers added before init are notified here, whether or not a user was found.
        setUserInfoBean(loadLoginUser());
        // Runs after requestClient exists; the result lands in adsList later, in the request
        // callback.
        loadAds();
    }

    /** 七牛上传：设置了 yuejing.server 时上传到该主机 */
    private UploadManager createUploadManager() {
        String server = System.getProperty("yuejing.server");
        if (TextUtils.isEmpty(server)) {
            return new UploadManager();
        }
        String host = server.replaceFirst("^\\w+://", "");
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    /** 上次登录的用户 */
    private UserInfoBean loadLoginUser() {
        String uid = App.getSharedPreferencesUtil().getValue("user_id", "");
        // With no saved id the database is not queried, and startup proceeds signed out.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        try {
            // findFirst returns null when no row has that userid, which also leaves the app signed
            // out.
            return finalDb.findFirst(Selector.from(UserInfoBean.class).where("userid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 各广告位的配置，按位置保存 */
    private void loadAds() {
        // The device id is sent even when a user is signed in.
        requestClient.getAds(getDeviceUuid(), new IRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object obj) {
                JSONObject positions = (JSONObject) obj;
                Gson gson = new Gson();
                Iterator<String> keys = positions.keys();
                while (keys.hasNext()) {
                    String position = keys.next();
                    AdsBean bean = gson.fromJson(positions.optJSONObject(position).toString(), AdsBean.class);
                    // Each JSON key is parsed as an integer position, so "3" becomes key 3 in
                    // adsList; a later entry with the same position replaces an earlier one.
                    adsList.put(Integer.parseInt(position), bean);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                MyLog.i("get ads fail " + code + "," + msg);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public IRequestClient getRequestClient() {
        return requestClient;
    }

    public IUserDataManager getUserDataMgr() {
        return userDataMgr;
    }

    public ICreditOperate getCreditOperate() {
        return creditOperate;
    }

    public IBleService getBleService() {
        return bleService;
    }

    public DbUtils getFinalDb() {
        return finalDb;
    }

    public PlistLoader getPlistLoader() {
        return plistLoader;
    }

    public OvipositPaperDao getPaperDao() {
        return paperDao;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public CommunitySDK getCommunitySDK() {
        return communitySDK;
    }

    public IFeedRequestClient getFeedRequestClient() {
        return feedRequestClient;
    }

    public ITopicRequestClient getTopicRequestClient() {
        return topicRequestClient;
    }

    public IUserRequestClient getUserRequestClient() {
        return userRequestClient;
    }

    public SyncRecordData getSyncRecordData() {
        return syncRecordData;
    }

    public SparseArray<AdsBean> getAdsList() {
        return adsList;
    }

    public void setTodayRecommondList(List<NewKnowledgeCategory> list) {
    }

    /** 本机的标识：未登录时记录保存在它名下 */
    public String getDeviceUuid() {
        // The id is generated once and saved, so every later call, including after restarts,
        // returns the same value.
        String uuid = App.getSharedPreferencesUtil().getValue("device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            App.getSharedPreferencesUtil().setValue("device_uuid", uuid);
        }
        return uuid;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public CommUser getCommUser() {
        return commUser;
    }

    /** 换用户时同时登录或退出社区，并通知观察者 */
    public void setUserInfoBean(UserInfoBean user) {
        userInfoBean = user;
        // A non-null user logs in to the community every time, even if it is already the current
        // user.
        if (user != null) {
            commUser = user.getCommUser();
            userRequestClient.loginToUmengCommunity(context, commUser);
        } else if (commUser != null) {
            commUser = null;
            userRequestClient.logoutToUmengCommunity(context);
        }
        // Iterating over a copy lets an observer add or remove observers from inside its callback
        // without breaking the loop.
        for (UserInfoChangedObserver observer : new ArrayList<UserInfoChangedObserver>(observers)) {
            observer.onUserInfoChanged();
        }
    }

    public void addObserver(UserInfoChangedObserver observer) {
        // A duplicate registration is ignored, so each observer is called at most once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(UserInfoChangedObserver observer) {
        observers.remove(observer);
    }
}
