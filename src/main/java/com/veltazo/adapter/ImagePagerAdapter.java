/*
 * Feeds a ViewPager with one ImageFragment per image URL, created on demand from the accumulated
 * URL list.
 */
package com.veltazo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltazo.fragment.ImageFragment;
import com.veltazo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private List<String> mImageUrls = new ArrayList<String>();

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * New URLs go after those already present, and duplicates are kept.
     */
    public void appendList(List<String> list) {
        mImageUrls.addAll(list);
    }

    @Override
    public int getCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public Fragment getItem(int position)  {
        // The null result arises only when getCount is 0, and the pager then requests no pages.
        return CollectionUtil.isNullOrEmpty(mImageUrls) ? null : ImageFragment.newInstance(mImageUrls.get(position));
    }

}
