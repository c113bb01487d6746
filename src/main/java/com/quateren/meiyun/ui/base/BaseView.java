package com.quateren.meiyun.ui.base;

/**
 * UI层View公共接口
 * @param <T>
 */
public interface BaseView<T> {

    /**
     * Implementations look up their widgets here. bindEventListener then attaches listeners to
     * them.
     */
    void initWidget();

    void bindEventListener();
}
