/*
 * Supplies a fragment pager with coupon pages, reading each page's title and fragment from two
 * caller-supplied arrays by the same position index.
 */
package com.quateren.meiyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quateren.meiyun.ui.shopping.CouponFragment;

public class CouponViewPagerAdapter extends FragmentPagerAdapter {
    private String[] strTitle;
    private CouponFragment[] couponFragments;

    public CouponViewPagerAdapter(FragmentManager fm, String[] strTitle, CouponFragment[] couponFragments) {
        super(fm);
        this.strTitle = strTitle;
        this.couponFragments = couponFragments;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return strTitle[position];
    }

    @Override
    public Fragment getItem(int position) {
        return couponFragments[position];
    }

    @Override
    public int getCount() {
        // The page count is fixed at three, so both arrays need at least three entries or
        // getPageTitle and getItem throw.
        return 3;
    }
}
