// Stand-in for the Alibaba Baichuan trade SDK's OpenType (not rebuilt).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
