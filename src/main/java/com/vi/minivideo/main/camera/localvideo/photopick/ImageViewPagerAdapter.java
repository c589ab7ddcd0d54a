/*
 * Supplies one GalleryImageDetailFragment per image path to a ViewPager and wires the shared click
 * listener into each. The constructor copies the path list, so later edits to the caller's list do
 * not change the page count; a null list gives zero pages.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    public List<String> imagePaths;
    public GalleryImageDetailFragment.OnImageClickListener clickListener;
    /**
     * Last fragment built by getItem; the pager also builds neighbouring pages, so it need not be
     * the one on screen.
     */
    public GalleryImageDetailFragment currentFragment;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> imagePaths,
                                GalleryImageDetailFragment.OnImageClickListener l) {
        super(fm);
        if (imagePaths != null) {
            this.imagePaths = new ArrayList<>(imagePaths);
        }
        if (l != null) {
            clickListener = l;
        }
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = GalleryImageDetailFragment.newInstance(imagePaths.get(position));
        currentFragment.setOnImageClickListener(clickListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }
}
