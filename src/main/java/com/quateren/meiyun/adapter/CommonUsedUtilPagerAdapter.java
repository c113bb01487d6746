/*
 * Supplies a fixed number of pages to a ViewPager. Each page is the CommonUsedUtilsFragment
 * returned for its page index.
 */
package com.quateren.meiyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quateren.meiyun.ui.newmain.CommonUsedUtilsFragment;

/**
 * 首页常用工具的分页：每页是一个 CommonUsedUtilsFragment，页号作为 position 传入。
 */
public class CommonUsedUtilPagerAdapter extends FragmentPagerAdapter {

    private int pages;

    public CommonUsedUtilPagerAdapter(FragmentManager fm, int pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position. Otherwise it reuses the existing fragment.
        return CommonUsedUtilsFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        // Stays at the value given to the constructor. Nothing in this class changes it.
        return pages;
    }
}
