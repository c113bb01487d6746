/*
 * Application subclass that builds process-wide state when the app starts. onCreate sets up screen
 * metrics, shared preferences, sound, a keep-alive service, the global manager, Umeng analytics
 * and push, a Lua interpreter loaded from an asset script, toasts, the Alibc trade SDK, and
 * finally a default uncaught exception handler. Other classes reach that state through static
 * fields and getters: the instance, screen size, density and preferences. These stay null or zero
 * until onCreate has run. Memory trimming and termination both clear the image loader's memory
 * cache.
 */
package com.quateren.meiyun;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.quateren.libremoteconfig.SessionMgr;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.service.KeepAliveServer;
import com.quateren.meiyun.ui.community.ImageItem;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.MyUncaughtExceptionHandler;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.SoundManager;
import com.quateren.meiyun.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class App extends SessionMgr {
    private LuaState luaState;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds the raw densityDpi value (for example 480), not a scale factor.
     */
    private static int density;
    private ArrayList<ImageItem> item;
    /**
     * Set in onCreate before handlerUmengPush, which writes through it; adapters such as
     * CouponAdapter also read and write it through getSharedPreferencesUtil.
     */
    private static SharedPreferencesUtil sharedPreferencesUtil;

    public static SharedPreferencesUtil getSharedPreferencesUtil() {
        return sharedPreferencesUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so that getApp returns this instance to any code run by
        // the steps below.
        app = this;
        getScreenInfo();
        // Must come before handlerUmengPush, which stores the push registration id through this
        // helper.
        sharedPreferencesUtil = new SharedPreferencesUtil(App.this);
        SoundManager.getInstance(this);//初始化声音
        Intent startService = new Intent(App.this, KeepAliveServer.class);
        startService(startService);
        //初始化全局管理类
        GlobalManager.getManager().init(this);
        /**umeng push*/
        handlerUmengPush();
        //初始化lua
        initLuaState();
        ToastUtil.init(this);
        //阿里百川初始化
        initAlibcTrade();

        // Installed last, so exceptions thrown during the earlier steps of onCreate still go to
        // whatever handler was in place before.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));
    }
    /**
     * 初始化阿里百川
     */
    private void initAlibcTrade() {
        // asyncInit returns at once; both callbacks only log, so the outcome does not change any
        // app state.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                MyLog.i(" AlibcTradeSDK初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                MyLog.i("AlibcTradeSDK初始化失败," + "错误码=" + code + " / 错误消息=" + msg);
            }
        });
    }

    private void initLuaState() {
        luaState = LuaStateFactory.newLuaState();
        luaState.openLibs();
        luaState.openMath();
        String main = getFromRaw();
        // LdoString returns 0 when the script ran; any other status is neither logged nor
        // reported, and the Lua state is kept either way.
        int status = luaState.LdoString(main);
        if (status ==0) {
            MyLog.i("load lua success");
        }
    }
    private String getFromRaw(){
        String result = "";
        InputStream in = null;
        try {
            in = getAssets().open("menses.lua");
            // The buffer is sized from available() and filled by a single read call; the bytes are
            // then decoded as UTF-8.
            int lenght = in.available();
            byte[]  buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void handlerUmengPush() {
        MobclickAgent.openActivityDurationTrack(false);
        // Sets the session continuation interval to 10000 ms, that is 10 seconds.
        MobclickAgent.setSessionContinueMillis(10000);  //10s,

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // The value is stored under the key spelled "regisiter_token"; readers must use exactly
        // that spelling.
        getSharedPreferencesUtil().setValue("regisiter_token",mPushAgent.getRegistrationId());
        mPushAgent.setDebugMode(true);
    }

    private void getScreenInfo() {
        // 包括了屏幕中可以显示的部分，即，当一个屏幕上既有APP部分，也有系统状态，软键盘等部分的话，那么这个值显示的就是APP的那部分的高度。
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Read once in onCreate; nothing in this class refreshes these fields on rotation or any
        // other configuration change.
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        density = metric.densityDpi;
        MyLog.i("width=" + screenWidth + ",height =" + screenHeight +",densityDpi=" + density);
        MyLog.i("phoneinfo BOARD=" + Build.BOARD + ",BRAND:" + Build.BRAND + ",DEVICE:" + Build.DEVICE + ",DISPLAY:"
                + Build.DISPLAY + ",HARDWARE:" + Build.HARDWARE + ",HOST:" + Build.HOST + ",TYPE:" + Build.TYPE + ",MODEL:"
                + Build.MODEL + ",TAGS:" + Build.TAGS + ",MANUFACTURER:" + Build.MANUFACTURER + ",PRODUCT:" + Build.PRODUCT);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MobclickAgent.onKillProcess(this);
        clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears the image cache at every trim level, not only at the severe ones.
        clearMemory();
    }

    private void clearMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    private static App app;

    public static App getApp() {
        return app;
    }

    public LuaState getLuaState() {
        return luaState;
    }
    public static int getDensity(){
       return density;
    }


    /**
     * Null until setItem is called; this class only stores the list and never fills it.
     */
    public ArrayList<ImageItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<ImageItem> item) {
        this.item = item;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so that classes in secondary dex files can be
        // loaded before onCreate.
        MultiDex.install(this);
    }
}
