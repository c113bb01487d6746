/*
 * Reuses ShareGridViewAdapter unchanged: the constructor only forwards the context and platform
 * list, so its cells look and behave identically.
 */
package com.quateren.meiyun.adapter;

import android.content.Context;

import com.quateren.meiyun.engine.model.ShareSocial;

import java.util.List;

/**
 * 问答详情的分享网格：每个平台一个图标和名称，与 ShareGridViewAdapter 相同。
 */
public class QasDetailAdapter extends ShareGridViewAdapter {

    public QasDetailAdapter(Context context, List<ShareSocial> datas) {
        super(context, datas);
    }
}
