package com.quateren.meiyun.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: replaces Robolectric's TabSpec shadow so the real TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
