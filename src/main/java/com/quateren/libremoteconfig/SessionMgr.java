/*
 * Loads the plist configuration at startup and refreshes it from the remote URL each time the last
 * activity is destroyed. onCreate builds the ConfigMgr, reads the local or bundled plist into
 * configRoot, then registers itself for activity callbacks. A count of created minus destroyed
 * activities decides when the foreground and background hooks run, and the download callback swaps
 * configRoot from a worker thread.
 */
package com.quateren.libremoteconfig;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

@TargetApi(14)
public class SessionMgr extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Changed only in onActivityCreated and onActivityDestroyed.
     */
    private int acticityCount;
    /**
     * Volatile because the download callback replaces it on a background thread while other
     * threads read it through getConfigRoot.
     */
    protected volatile Map<String, ?> configRoot;
    public Map<String, ?> getConfigRoot() {
        return configRoot;
    }

    // 没有界面时创建第一个界面时调用
    public void applicationWillEnterForeground(){
        Dlog.i("程序退出最后一个页面" + acticityCount);
    }

    // 最后一个界面销毁时调用，拉取远程配置
    public void applicationDidEnterBackground(){
        Dlog.i("程序打开一个界面" + acticityCount);
        // The whole map is replaced on reload; callers still holding the old reference keep the
        // old values.
        configMerger.fetchRemotePlist(ConfigMgr.configUrl, ConfigMgr.configName, new ConfigMgr.RemotePlistDelegate() {
            @Override
            public void onLoadFinished(Map<String, ?> localRootMap) {
                configRoot = localRootMap;
            }
        });
    }

    public void didFinishLaunching(){

    }

    @Override
    public void onCreate() {
        super.onCreate();
        didFinishLaunching();
        // Created before the callbacks are registered, since the background hook uses
        // configMerger.
        configMerger = new ConfigMgr(this);
        configRoot = configMerger.readLocalPlist(ConfigMgr.configName);
        registerActivityLifecycleCallbacks(this);
        Dlog.i("app init");
    }

    public ConfigMgr configMerger;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A count of zero means no activity is alive, so this creation marks a return to the
        // foreground.
        if (acticityCount <= 0) {
            applicationWillEnterForeground();
        }
        acticityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        acticityCount--;
        if (acticityCount <= 0) {
            applicationDidEnterBackground();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterActivityLifecycleCallbacks(this);
    }
}
