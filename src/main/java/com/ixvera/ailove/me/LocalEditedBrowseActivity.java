/*
 * Shows saved material in a tabbed pager. The tabs are an image page for the material cache
 * directory, added only when that directory resolves to a non-null file, and always a video page.
 * The menu icon puts the current page into delete mode: it shows the done button and the bottom
 * bar and calls setScrollable(false) on the pager. Done reverses all of this. Delete and
 * select-all clicks go to the current page if it implements IBottomState, and the page pushes its
 * BatchActionState back through applyBottomState. On every page change the new page's delete flag
 * and bottom state are applied again.
 */
package com.ixvera.ailove.me;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.me.view.LocalEditedBrowseViewPager;
import com.ixvera.ailove.utils.CommonUtils;
import ui.batch.BatchActionState;

import java.io.File;
import java.util.ArrayList;

/**
 * 素材库中去的图片和视频浏览
 */
public class LocalEditedBrowseActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Custom pager whose setScrollable flag is turned off in onClick when delete mode starts and
     * back on when done is pressed.
     */
    private LocalEditedBrowseViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    private TextView selectAllBtn;
    private TextView deleteBtn;
    private View bottomLayout;
    private SlidingTabLayout tabLayout;
    private ImageView menuIcon;
    private TextView doneBtn;


    /**
     * Titles come from the page's fragment: video pages are labelled as videos and every other
     * page as images.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter{

        /**
         * Shared with initData, where list order fixes tab order: image page first when it exists,
         * video page last.
         */
        private ArrayList<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position yields null instead of throwing, so the instanceof checks
            // in the activity simply fail and nothing happens.
            return fragments!=null && fragments.size() > position?fragments.get(position):null;
        }

        @Override
        public int getCount() {
            return fragments==null?0:fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: with a cache directory, position 0 is the image fragment and gets "图片", and
            // position 1 is the video fragment and gets "视频".
            return getItem(position) instanceof LocalEditedVideoBrowseFragment?"视频":"图片";
        }

    }

    @Override
    public void initData() {
        // When this is null only the video fragment is added, so position 0 is then the video
        // page.
        File bgCacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
        ArrayList<Fragment> fragments = new ArrayList<>();
        if(bgCacheFile!=null) {
            fragments.add(LocalEditedImgBrowseFragment.newInstance(bgCacheFile.getAbsolutePath()));
        }
        fragments.add(new LocalEditedVideoBrowseFragment());
        this.tabAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments);
        // The page-change listener, getCurrentState and setEditMode all read tabAdapter, so they
        // need this to have run.
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    public void initListeners() {

        menuIcon.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page keeps its own delete flag, so selecting a page restores that page's
                // mode. setEditMode then writes the same value back to the page.
                Fragment menuFragment = tabAdapter.getItem(position);
                if(menuFragment instanceof IDeleteState){
                    IDeleteState tmpMenuDelete = (IDeleteState)menuFragment;
                    setEditMode(tmpMenuDelete.isDeleteState());
                }
                // This runs after setEditMode, so the page's saved button texts and colour replace
                // the defaults that setEditMode writes when entering delete mode.
                IBottomState bs = getCurrentState();
                if(bs!=null){
                    applyBottomState(bs.getBottomState());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.me_user_local_collection_activity);
        tabLayout = findViewById(R.id.pager_tag_strip);
        viewPager = findViewById(R.id.content_pager);
        selectAllBtn = findViewById(R.id.tv_select_all_btn);
        deleteBtn = findViewById(R.id.tv_delete_selected_btn);
        bottomLayout = findViewById(R.id.ll_bottom_btn_layout);
        setTitleText("保存素材");
        menuIcon = showRightImage(R.drawable.ic_menu_remove);
        doneBtn = showRightText("完成");
        // The screen starts outside delete mode: done is hidden and the menu icon is shown.
        doneBtn.setVisibility(View.GONE);
        menuIcon.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Contract for pages that support delete mode. setEditMode pushes the mode in, onPageSelected
     * reads it back, and updateSelectedNumUI refreshes the selection count.
     */
    public interface IDeleteState{
        void setDeleteState(boolean delete);
        boolean isDeleteState();
        void updateSelectedNumUI(int selectNum);
    }

    /**
     * Contract for pages that own the bottom-bar state. The activity only forwards button clicks
     * to it and reads its state on page change.
     */
    public interface IBottomState{
        BatchActionState getBottomState();

        void onDeleteBtnClick();
        void onSelectAllBtnClick();
    }

    /**
     * Returns null when the current page does not implement IBottomState or the position has no
     * fragment, and both triggers then do nothing.
     */
    private IBottomState getCurrentState(){
        Fragment menuFragment = tabAdapter.getItem(viewPager.getCurrentItem());
        IBottomState tmpMenuDelete = null;
        if(menuFragment instanceof IBottomState){
            tmpMenuDelete = (IBottomState)menuFragment;
        }
        return tmpMenuDelete;
    }

    private void triggerSelectAll(){
        IBottomState tmpMenuDelete = getCurrentState();
        if (tmpMenuDelete != null) {
            tmpMenuDelete.onSelectAllBtnClick();
        }
    }

    private void triggerDelete(){
        IBottomState tmpMenuDelete = getCurrentState();
        if (tmpMenuDelete != null) {
            tmpMenuDelete.onDeleteBtnClick();
        }
    }

    /**
     * Entering delete mode resets the bottom buttons to "全选" and "删除" with grey 0xff999999 text.
     * Only the current page is told the new mode, so other pages keep their flag until they are
     * selected.
     */
    private void setEditMode(boolean isEdit){
        if(isEdit) {
            menuIcon.setVisibility(View.GONE);
            doneBtn.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            menuIcon.setEnabled(false);
            selectAllBtn.setText("全选");
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(0xff999999);
        }else{
            menuIcon.setEnabled(true);
            doneBtn.setVisibility(View.GONE);
            menuIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        Fragment menuFragment = tabAdapter.getItem(viewPager.getCurrentItem());
        if(menuFragment instanceof IDeleteState){
            IDeleteState tmpMenuDelete = (IDeleteState)menuFragment;
            tmpMenuDelete.setDeleteState(isEdit);
        }
    }

    @Override
    public void onClick(View v) {
        // Controls are compared by identity against the stored views. Edit mode and paging always
        // change together.
        if(v == menuIcon){
            setEditMode(true);
            viewPager.setScrollable(false);
        }else if(v==doneBtn){
            setEditMode(false);
            viewPager.setScrollable(true);
        }else if(v==deleteBtn){
            triggerDelete();
        }else if(v==selectAllBtn){
            triggerSelectAll();
        }
    }

    public void applyBottomState(BatchActionState bottomState){
        // A null state is ignored. The delete button is enabled only while the state reports a
        // selection.
        if(bottomState!=null) {
            deleteBtn.setTextColor(bottomState.getColor());
            deleteBtn.setText(bottomState.getDeleteText());
            deleteBtn.setEnabled(bottomState.getSelected());
            selectAllBtn.setText(bottomState.getSelectAllText());
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }

}
