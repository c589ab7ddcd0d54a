/*
 * Full-screen pager that shows a list of images and videos passed in through the Intent built by
 * start. initData reads the extras, drops unusable entries, configures the bottom bar from a
 * LaunchOption, and installs ImgPreviewPagerAdapter, which creates a VideoDialogFragment for beans
 * with a video and an ImgDialogFragment otherwise. The adapter tracks the fragment currently on
 * screen; the save and share buttons reach it when it implements IResourceAction, and every
 * permission result is forwarded to it. Page selection refreshes the counter text and the share
 * button.
 */
package com.ixvera.ailove.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView pageText;
    private ImageView backButton;
    private ArrayList<ImageBean> imageBeans;
    private ImgPreviewPagerAdapter pagerAdapter;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private RelativeLayout bottomLayout;
    /**
     * Page id reported by getPageId, read from the "from" extra with 0 as default.
     */
    private int from = 0;
    /**
     * Non-null after initData: a missing extra is replaced by a default with both flags true.
     */
    private LaunchOption launchOption;

    /**
     * Keeps only non-null beans that have a non-empty path or a video, in their original order;
     * e.g. [null, bean with empty path and no video, video bean, bean with path "a"] yields [video
     * bean, bean "a"]. The start index is applied to this filtered list.
     */
    private ArrayList<ImageBean> filterValidBeans(ArrayList<ImageBean> imageBeans) {
        ArrayList<ImageBean> validBeans = new ArrayList<>();
        for (ImageBean bean : imageBeans) {
            if (bean == null) {
                continue;
            }
            if (!TextUtils.isEmpty(bean.getPath()) || bean.getVideo() != null) {
                validBeans.add(bean);
            }
        }
        return validBeans;
    }

    /**
     * Static entry point; the bean list and LaunchOption travel as Serializable extras. The
     * zoom-in transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context context, ArrayList<ImageBean> imgBeans, int index, int from, LaunchOption launchOption) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("img_beans", imgBeans);
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        intent.putExtra("launch_option", launchOption);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_zoomin, R.anim.activity_anim_none);
        }
    }

    /**
     * Runs for the starting page and each selected page. The share button is toggled for video
     * beans only when operate buttons are enabled; otherwise initData has already hidden both. The
     * counter is 1-based: index 2 of 5 pages shows "3/5".
     */
    private void updatePageInfo(int index) {
        ImageBean bean = imageBeans.get(index);
        if (launchOption.showBottomOperateBtn) {
            if (bean.getVideo() != null) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
        pageText.setText(String.format("%s/%s", index + 1, pagerAdapter.getCount()));
    }

    @Override
    protected boolean shouldInitImmersion(com.gyf.barlibrary.ImmersionBar immersionBar) {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the zoom-in in start; the exit transition is set right after super.finish.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_exit_zoomout);
    }

    @Override
    protected boolean shouldHandleShareResult() {
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        imageBeans = (ArrayList<ImageBean>) intent.getSerializableExtra("img_beans");
        from = intent.getIntExtra("from", 0);
        launchOption = (LaunchOption) intent.getSerializableExtra("launch_option");
        if (launchOption == null) {
            launchOption = new LaunchOption();
        }
        bottomLayout.setVisibility(launchOption.showBottomBar ? View.VISIBLE : View.GONE);

        if (launchOption.showBottomOperateBtn) {
            saveButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

        // Nothing is set up when the list is null, empty, or empty after filtering; the pager then
        // has no adapter and pagerAdapter stays null, which onClick and onRequestPermissionsResult
        // check for.
        if (imageBeans != null && imageBeans.size() > 0) {
            imageBeans = filterValidBeans(imageBeans);

            if (imageBeans.size() > 0) {
                pagerAdapter = new ImgPreviewPagerAdapter(getSupportFragmentManager(), imageBeans);
                viewPager.setAdapter(pagerAdapter);
                int index = intent.getIntExtra("index", 0);
                // An out-of-range index falls back to the first page; e.g. index 7 with 3 valid
                // beans opens page 1 and shows "1/3".
                if (index < 0 || index >= imageBeans.size()) {
                    index = 0;
                }
                viewPager.setCurrentItem(index);
                // Marks the starting position so getItem can tell the video fragment there that it
                // was the item opened.
                pagerAdapter.setSelectedIndex(index);
                updatePageInfo(index);
            }
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Only onPageSelected does work, keeping the counter and share button in sync with the
        // visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onPageChanged(ImageViewerActivity.this, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.image_viewer_activity);
        viewPager = findViewById(R.id.vp_image_viewer);
        backButton = findViewById(R.id.back_iv);
        pageText = findViewById(R.id.tv_pages);
        saveButton = findViewById(R.id.btn_save_image);
        shareButton = findViewById(R.id.btn_share_image);
        bottomLayout = findViewById(R.id.bottom_layout);
        // Gap of 10 pixels between pages while swiping.
        viewPager.setPageMargin(10);
        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Back is matched by id, save and share by reference. Save and share do nothing until the
        // adapter has a current page, and only when that page's fragment implements
        // IResourceAction.
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v == saveButton) {
            if (pagerAdapter != null) {
                if (pagerAdapter.getCurrentFragment() != null) {
                    if (pagerAdapter.getCurrentFragment() instanceof IResourceAction) {
                        ((IResourceAction) pagerAdapter.getCurrentFragment()).shouldSaveResource();
                    }
                }
            }
        } else if (v == shareButton) {
            if (pagerAdapter != null) {
                if (pagerAdapter.getCurrentFragment() != null) {
                    if (pagerAdapter.getCurrentFragment() instanceof IResourceAction) {
                        ((IResourceAction) pagerAdapter.getCurrentFragment()).shouldShareResource();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The activity handles the result first, then the visible page receives every result;
        // ImgDialogFragment uses this to continue a save after storage permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static bridge called from the anonymous page listener; it refreshes the page info for the
     * newly selected index.
     */
    static void onPageChanged(ImageViewerActivity imageViewerActivity, int i) {
        imageViewerActivity.updatePageInfo(i);

    }

    @Override
    public int getPageId() {
        return from;
    }

    /**
     * A state pager adapter, so off-screen page fragments can be destroyed and later recreated
     * through getItem as the user swipes.
     */
    public static class ImgPreviewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<ImageBean> beans;
        /**
         * Set by setPrimaryItem to the fragment the pager treats as current; null until the pager
         * first sets one.
         */
        private DialogFragment currentFragment;
        // 视频数据需要
        private int selectedIndex = -1;


        /**
         * Keeps the list reference it is given rather than copying it.
         */
        public ImgPreviewPagerAdapter(FragmentManager fm, ArrayList<ImageBean> imageBeans) {
            super(fm);
            beans = imageBeans;
        }

        /**
         * Returns null for a null bean, though the activity's filtering removes null beans before
         * this adapter is built.
         */
        @Override
        public DialogFragment getItem(int position) {
            ImageBean imageBean = beans.get(position);
            if (imageBean != null) {
                if (imageBean.getVideo() != null) {
                    // Passes whether this position is the selected one. initData calls
                    // setSelectedIndex once, so only the starting position gets true, also when
                    // its fragment is recreated later.
                    return VideoDialogFragment.newInstance(imageBean, selectedIndex == position);
                }
                return ImgDialogFragment.newInstance(imageBean);
            }
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast holds because getItem only returns DialogFragment subclasses.
            currentFragment = (DialogFragment) object;
        }

        public DialogFragment getCurrentFragment() {
            return currentFragment;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            // Zero when no list was given, so the pager shows no pages.
            return beans == null ? 0 : beans.size();
        }
    }

    /**
     * Serializable so it can travel in the Intent; both flags default to true. showBottomBar shows
     * or hides the whole bottom layout, and showBottomOperateBtn shows or hides the save and share
     * buttons.
     */
    public static class LaunchOption implements Serializable {
        public boolean showBottomBar = true;
        public boolean showBottomOperateBtn = true;
    }

}
