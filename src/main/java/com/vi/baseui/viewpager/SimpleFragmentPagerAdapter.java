/*
 * A pager adapter that serves fragments from a list by position. A null list counts as empty, and
 * a position outside the list gives a null fragment rather than an exception.
 */
package com.vi.baseui.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    protected SimpleFragmentPagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments == null  || position < 0 ||position >= fragments.size()) return null;
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0: fragments.size();
    }
}
