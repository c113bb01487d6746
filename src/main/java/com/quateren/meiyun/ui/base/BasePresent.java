package com.quateren.meiyun.ui.base;

/**
 * ui层Present基类
 *
 */
public interface BasePresent {
}
