/*
 * Ordered list of menu items for one row; SwipeRow lays them out left to right in this order.
 */
package com.quateren.meiyun.view.swipeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表某一行向左滑出的菜单，由 SwipeMenuCreator 往里添加菜单项，从左到右排列。
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
