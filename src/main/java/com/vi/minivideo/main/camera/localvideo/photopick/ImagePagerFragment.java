/*
 * Shows a list of image URLs as swipeable pages and reports each page change to an
 * OnImageChangeListener. newInstance packs the URLs, the start page and the shared static type
 * into the arguments. onCreateView reads them back, taking the page from saved state after
 * recreation, then installs the page listener, builds the adapter and jumps to the start page.
 * Selecting a page reports its index, the page count and its URL, and pages near either end also
 * post a request for more data. The click listener must be set before onCreateView, because the
 * adapter receives its value only once.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vi.baseui.basecomponent.BaseFragment;
import com.vi.minivideo.main.R;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {
    private ImageViewPagerAdapter adapter;
    private List<String> imageUrls;

    /**
     * Page to open on; comes from the arguments, or from the saved current item after recreation.
     */
    private int currentPosition;

    /**
     * Static, so every instance shares one value; newInstance resets it to 0 and onCreateView
     * overwrites it from the arguments or saved state.
     */
    private static int type = 0;
    FixedTouchViewPager pager;

    /**
     * 图片单机监听器
     */
    private GalleryImageDetailFragment.OnImageClickListener imageClickListener;


    /**
     * 图片页面改变监听
     */
    private OnImageChangeListener imageChangeListener;

    public interface OnImageChangeListener {
        /**
         * 当前页面改变
         *
         * @param position 当前页码，从零开始
         * @param count    页面总数
         */
        void onImageChange(int position, int count, String imageUrl);

        /**
         * 要求后一页数据
         */
        void onNextRequest();

        /**
         * 要求前一页数据
         */
        void onPrevRequest();
    }


    /**
     * 初始化回调
     */
    private void notifyInitialImage() {
        if (imageChangeListener != null) {
            imageChangeListener.onImageChange(0, getPageCount(), imageUrls.get(0));
        }
    }

    /**
     * Each call builds a new adapter over the given URLs and hands it the click listener held at
     * that moment.
     */
    private void setupAdapter(List<String> urls) {
        adapter = new ImageViewPagerAdapter(getChildFragmentManager(), urls, imageClickListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        // ViewPager starts on item 0, so moving to item 0 raises no selection event; the first
        // page is announced here instead.
        if (currentPosition == 0) {
            notifyInitialImage();
        }
    }

    /**
     * 倒数第二页时，请求后一页数据
     */
    private boolean isNearEnd(int page) {
        if (pager.getAdapter() == null) {
            return false;
        }
        // Example with 10 pages: only page 8 returns true; with two pages or fewer this is never
        // true.
        return pager.getAdapter().getCount() > 2 && page == pager.getAdapter().getCount() - 2;
    }

    /**
     * 第三页或总页数不超过两页时，请求前一页数据
     */
    private boolean isNearStart(int page) {
        if (pager.getAdapter() == null) {
            return false;
        }
        // With 10 pages only page 2 matches; with one or two pages every page matches, and with no
        // pages none does.
        if (pager.getAdapter().getCount() > 2 && page == 2) {
            return true;
        }
        return pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1;
    }

    public static ImagePagerFragment newInstance(ArrayList<String> urls, int startPosition) {
        type = 0;
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", urls);
        args.putInt("params_cur_pos", startPosition);
        args.putInt("params_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPageCount() {
        if (pager.getAdapter() == null) {
            return 0;
        }
        return pager.getAdapter().getCount();
    }

    public ImagePagerFragment() {
        imageUrls = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.mn_im_image_pager_layout, container, false);
        pager = v.findViewById(R.id.pager);

        // After recreation the saved current item wins over the start position from the arguments;
        // the URLs still come from the arguments, and if they are absent the empty list from the
        // constructor stays.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("state_position");
            type = savedInstanceState.getInt("params_type", 0);
            ArrayList<String> urls = getArguments().getStringArrayList("params_urls");
            if (urls != null) {
                imageUrls = urls;
            }
        } else {
            currentPosition = getArguments().getInt("params_cur_pos");
            type = getArguments().getInt("params_type", 0);
            ArrayList<String> urls = getArguments().getStringArrayList("params_urls");
            if (urls == null) {
                imageUrls = new ArrayList<String>();
            } else {
                imageUrls = urls;
            }
        }

        // The page listener goes on before the adapter, so the jump to a non-zero start page in
        // setupAdapter already reaches onImageChange.
        addPageChangeListener();
        setupAdapter(imageUrls);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Before onCreateView the pager is null and nothing is stored, so a later restore reads
        // position 0.
        if (pager != null) {
            outState.putInt("state_position", pager.getCurrentItem());
            outState.putInt("params_type", type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void addPageChangeListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("ImagePagerFragment", "zs ---onPageSelected  CoreFactory arg0 " + arg0);
                }
                if (imageChangeListener != null) {
                    // The URL index matches the page index because the adapter holds a copy of the
                    // same list.
                    imageChangeListener.onImageChange(arg0, getPageCount(), imageUrls.get(arg0));
                }

                if (isNearEnd(arg0)) {
                    // The requests are posted to the pager's message queue, so they run after this
                    // callback returns rather than inside it.
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onNextRequest();
                            }
                        }
                    });
                }
                // Both checks can hold for one page, for example page 2 of 4, and then both
                // requests are posted.
                if (isNearStart(arg0)) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Only takes effect if set before onCreateView, because setupAdapter passes the current value
     * to the adapter.
     */
    public void setImageClickListener(GalleryImageDetailFragment.OnImageClickListener l) {
        imageClickListener = l;
    }

    /**
     * Read at each page event, so it can be set or replaced at any time.
     */
    public void setImageChangeListener(OnImageChangeListener l) {
        this.imageChangeListener = l;
    }
}
