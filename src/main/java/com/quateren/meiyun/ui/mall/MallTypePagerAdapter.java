/*
 * Supplies one fragment per tag to a ViewPager. Position 0 shows the recommend fragment built from
 * the shared model, position 1 shows the subject fragment for its tag, and every later position
 * shows a list fragment for its tag. Page titles come from each tag's model name.
 */
package com.quateren.meiyun.ui.mall;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quateren.meiyun.engine.model.MallBean;

import java.util.List;

public class MallTypePagerAdapter extends FragmentStatePagerAdapter {
    List<MallBean.TagBean> tags;

    /**
     * Read only when page 0 is created, so setModel must run before that page is built, or the
     * fragment receives null.
     */
    MallBean model;

    public MallTypePagerAdapter(FragmentManager fm, List<MallBean.TagBean> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        MallBean.TagBean tagBean = tags.get(position);
        return position == 0 ? MallRecommendFragment.newInstance(model) : position == 1 ? MallSubjectFragment.newInstance(tagBean) : MallListFragment.newInstance(tagBean);
    }

    @Override
    public int getCount() {
        // A null tag list yields zero pages.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getModel_name();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public MallBean getModel() {
        return model;
    }

    public void setModel(MallBean model) {
        this.model = model;
    }
}
