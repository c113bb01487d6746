package com.quateren.meiyun.ui.bluetoothdevice;

import android.os.Bundle;

import com.quateren.meiyun.ui.base.BaseActivity;

/**
 * 体温计相关页面(绑定、测量、批量记录体温)的基类。
 * onCreate 中依次调用 setView(设置布局)、initView(查找控件)、setListener(设置监听),
 * 子类在 super.onCreate 之后做的事都在这三步之后执行。
 */
public abstract class BaseDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        initView();
        setListener();
    }

    /**
     * 设置布局(setContentView)
     */
    protected abstract void setView();

    /**
     * 查找控件,在 setView 之后调用
     */
    protected abstract void initView();

    /**
     * 设置监听,在 initView 之后调用
     */
    protected abstract void setListener();
}
