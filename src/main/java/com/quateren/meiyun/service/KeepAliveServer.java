/*
 * Started service with no work of its own; its only job is to be recreated after the system kills
 * it.
 */
package com.quateren.meiyun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻后台的服务：被系统杀掉后自动重启，让提醒和推送保持可用
 */
public class KeepAliveServer extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
