/*
 * Called once per row and creator to fill that row's SwipeMenu.
 */
package com.quateren.meiyun.view.swipeview;

/**
 * 为列表的每一行建菜单。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
