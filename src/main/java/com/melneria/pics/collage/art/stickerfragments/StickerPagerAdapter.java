package com.melneria.pics.collage.art.stickerfragments;

import java.util.ArrayList;
import java.util.List;

import androidx.g.a.c;
import androidx.g.a.h;
import androidx.g.a.l;

/**
 * Pages are served from a list in insertion order. a(int) throws for positions outside that list.
 */
public class StickerPagerAdapter extends l{


    private final List<c> fragments = new ArrayList<>();

    public StickerPagerAdapter(h fm) {
        super(fm);
    }

    @Override
    public c a(int position) {
        return fragments.get(position);
    }

    public void addFragment(c fragment) {
        fragments.add(fragment);
    }
    @Override
    public int b() {
        return fragments.size();
    }
}
