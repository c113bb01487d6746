/*
 * Declares six callbacks for a refresh header or footer: pull distance changes, release,
 * completion, preparation, reset, and a header-or-footer flag.
 */
package com.quateren.meiyun.view.custompulltorefresh;

public interface CanRefresh {

    public void onPositionChange(float distance);

    public void onRelease();

    public void onComplete();

    public void onPrepare();

    public void onReset();

    public void setIsHeaderOrFooter(boolean isHeaderOrFooter);
}
