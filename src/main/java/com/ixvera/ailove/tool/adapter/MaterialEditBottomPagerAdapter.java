package com.ixvera.ailove.tool.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.tool.MaterialRecommendedFragment;

/**
 * The pages under the material editor: one page, "热门", the materials recommended for the one
 * being edited.
 */
public class MaterialEditBottomPagerAdapter extends FragmentPagerAdapter {
    private MaterialItem item;
    private boolean showRecommend;
    private Fragment currentFragment;
    private long itemGeneration;

    public MaterialEditBottomPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItem(MaterialItem item, boolean showRecommend) {
        this.item = item;
        this.showRecommend = showRecommend;
        itemGeneration++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return itemGeneration;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return MaterialRecommendedFragment.newInstance(item.bi_id, item.type, showRecommend);
    }

    @Override
    public int getCount() {
        return item == null ? 0 : 1;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
