/*
 * Setters for a pull bar's icon and labels. Each label shows in its own phase: while pulling, once
 * past the threshold, or while refreshing.
 */
package com.quateren.meiyun.view.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * 下拉（或上拉）时露出的提示条：图标和三种状态下的文字。
 */
public interface ILoadingLayout {

    void setLoadingDrawable(Drawable drawable);

    /**
     * 还没拉够时的文字
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * 刷新进行中的文字
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 已拉够、松手即刷新时的文字
     */
    void setReleaseLabel(CharSequence releaseLabel);
}
