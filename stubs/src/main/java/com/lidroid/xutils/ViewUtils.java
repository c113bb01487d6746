// Stands in for xUtils 2's com.lidroid.xutils.ViewUtils (not served by any registry).
package com.lidroid.xutils;

import android.app.Activity;

/**
 * xUtils 的视图注入。注入的依据是 xUtils 的视图注解（@ViewInject 等），
 * 而应用里没有任何类使用这些注解，所以 inject 没有可绑定的字段。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        // 应用中没有带 xUtils 视图注解的字段或方法，无需绑定
    }
}
