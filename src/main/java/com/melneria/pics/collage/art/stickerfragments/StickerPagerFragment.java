/*
 * Hosts a two-page ViewPager holding StickerFourFragment and StickerThirteenFragment, with a
 * CircleIndicator showing the current page. The pages go through the child fragment manager
 * because they are nested inside this fragment, and they are added without titles.
 */
package com.melneria.pics.collage.art.stickerfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melneria.pics.collage.art.R;

public class StickerPagerFragment extends Fragment{

    private void setupPager(ViewPager viewPager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new StickerFourFragment());
        adapter.addFragment(new StickerThirteenFragment());
       viewPager.setAdapter(adapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_four, container, false);

        ViewPager viewPager = rootView.findViewById(R.id.fourviewPager);
        // The adapter must be set first: setViewPager builds no dots and registers no listener for
        // a pager without an adapter.
        setupPager(viewPager);
        CircleIndicator indicator = rootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        return rootView;
    }
}
