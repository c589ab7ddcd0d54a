/*
 * Feeds a ViewPager one MaterialLibListFragment per category title. Each page is created on demand
 * from its title plus the shared imageProgress and pushId. updateCateTabs appends or replaces
 * titles and notifies the pager. Because getItemPosition returns POSITION_NONE, every notify
 * discards and recreates all pages. setPrimaryItem records the visible page for
 * getCurrentFragment. setImageProgress and setPushId only reach pages created after they are
 * called.
 */
package com.ixvera.ailove.materiallibrary;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类tab pager
 */

public class CateTabItemPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> cateTabs = new ArrayList<>();
    private Fragment currentFragment;
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private String imageProgress;
    private long pushId;

    public CateTabItemPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null or empty input is ignored even when isReset is true, so the old tabs stay. Otherwise
     * isReset chooses between replacing and appending.
     */
    public void updateCateTabs(List<String> cateTabs, boolean isReset) {
        if (cateTabs == null || cateTabs.size() <= 0) {
            return;
        }
        if (isReset) {
            this.cateTabs.clear();
        }
        this.cateTabs.addAll(cateTabs);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end throws; for example, with three tabs, position 3 fails.
        if (cateTabs == null || cateTabs.size() <= position) {
            throw new IllegalStateException("mCateTabDatas must be set before this.");
        }
        return MaterialLibListFragment.newInstance(cateTabs.get(position), imageProgress, pushId);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on every primary-item call, so it tracks the page currently shown.
        currentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return cateTabs == null ? 0 : cateTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateTabs.get(position);
    }

    /**
     * Returns the live list; edits made through it change the page count without notifying the
     * pager.
     */
    public ArrayList<String> getCateTabs() {
        return cateTabs;
    }

    public void setImageProgress(String imageProgress) {
        this.imageProgress = imageProgress;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }
}
