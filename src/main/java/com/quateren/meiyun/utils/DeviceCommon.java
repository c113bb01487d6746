/*
 * Supplies a random UUID string and this app's versionName, which is read from the package
 * manager.
 */
package com.quateren.meiyun.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class DeviceCommon {

    /**
     * 随机生成的全局唯一 id
     */
    public static String genGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 应用的 versionName，如 "2.1.0"；取不到时为 ""
     */
    public static String getAppVersion(Context context) {
        try {
            // Looks up this app's own package with no flags. versionName is null when the manifest
            // declares none, which is why it is checked below.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and the caller gets ""
            // instead of an exception.
            e.printStackTrace();
            return "";
        }
    }
}
