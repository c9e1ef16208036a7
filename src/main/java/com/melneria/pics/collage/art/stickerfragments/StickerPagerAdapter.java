/*
 * Serves ViewPager pages from lists filled by addFragment before the adapter is set on a pager;
 * getCount reports the number of fragments added.
 */
package com.melneria.pics.collage.art.stickerfragments;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages are served from a list in insertion order. getItem(int) throws for positions outside that list.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter{


    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are indexed apart from fragments, so positions match only when every page uses the
     * two-argument overload; getPageTitle throws where no title exists at that index.
     */
    private final List<String> titles = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }
}
