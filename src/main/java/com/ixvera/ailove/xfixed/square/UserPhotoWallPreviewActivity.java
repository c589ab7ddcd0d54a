/*
 * Full-screen, swipeable preview of a list of photo paths, launched through start() with the
 * paths, a start position and a topic id that becomes the page id. initData reads those extras,
 * drops empty paths, shifts the start position to match, and gives the pager one ImgDialogFragment
 * per remaining path. initData and initListeners use the views bound in initLayout, so they depend
 * on it running first. The edit button opens UserPhotoWallEditActivity and closes this screen
 * without the zoom exit animation.
 */
package com.ixvera.ailove.xfixed.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.ImgDialogFragment;
import com.ixvera.ailove.common.bean.ImageBean;

import java.util.ArrayList;

public class UserPhotoWallPreviewActivity extends BaseActivity implements View.OnClickListener{
    public ViewPager viewPager;
    private TextView editButton;
    /**
     * Start position within the filtered list, not within the list passed to start().
     */
    private int index = 0;
    private int fromTopic = 4;
    /**
     * Cleared only by the edit button, so that finish() skips the zoom transition.
     */
    private boolean animateFinish = true;

    /**
     * TextUtils.isEmpty is true for both null and empty strings, so both are dropped; order is
     * kept, and files itself must not be null.
     */
    private ArrayList<String> filterEmpty(ArrayList<String> files){
        ArrayList<String> ret = new ArrayList<>();
        for(String item : files){
            if (!TextUtils.isEmpty(item)){
                ret.add(item);
            }
        }
        return ret;
    }

    public static void start(Context ctx, ArrayList<String> files, int initIndex, int topicId){
        Intent intent = new Intent(ctx, UserPhotoWallPreviewActivity.class);
        intent.putExtra("files", files);
        intent.putExtra("index", initIndex);
        intent.putExtra("from_topic", topicId);
        ctx.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        if (animateFinish)
            overridePendingTransition(R.anim.activity_anim_finish_zoomin, R.anim.activity_anim_finish_zoomout);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        fromTopic = intent.getIntExtra("from_topic", 4);
        ArrayList<String> files = (ArrayList<String>) intent.getSerializableExtra("files");
        // A missing list, or one with only empty entries, leaves the pager with no adapter.
        if (files != null && files.size() > 0){
            ArrayList<String> tmpFiles = filterEmpty(files);
            if (tmpFiles.size() > 0){
                index = intent.getIntExtra("index", 0);
                // Shift the start index down by the entries dropped before it.
                for (int i = intent.getIntExtra("index", 0) - 1; i >= 0; i--){
                    // For example, with files [a, empty, b] and index 2, i = 1 is empty, so index
                    // becomes 1, which is b in [a, b]. The size check covers a start index past
                    // the end of the list.
                    if (i < files.size() && TextUtils.isEmpty(files.get(i))) index--;
                }
                viewPager.setAdapter(new ImgPreviewPagerAdapter(getSupportFragmentManager(), tmpFiles));
                // An index still out of range falls back to the first page: index 5 on [a, empty,
                // b] drops to 4, and 4 is not below 2.
                if (index < tmpFiles.size()){
                    viewPager.setCurrentItem(index);
                }else{
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.user_photo_wall_preview_activity);

        viewPager = findViewById(R.id.vp_image_viewer);
        editButton = findViewById(R.id.btn_photo_wall_edit);


        viewPager.setPageMargin(10);
        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        return fromTopic;
    }

    @Override
    public void initListeners() {

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserPhotoWallPreviewActivity.this,"userphotowallsetbtnclick");
                startActivity(new Intent(UserPhotoWallPreviewActivity.this,
                        UserPhotoWallEditActivity.class));
                // Must be cleared before finish(), which reads it after super.finish().
                animateFinish = false;
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled, and it closes the screen with the zoom animation.
        switch (v.getId()){
            case R.id.btn_back:
                UserPhotoWallPreviewActivity.this.finish();
                break;
        }
    }

    /**
     * Creates every fragment up front in the constructor, so getCount and getItem only read the
     * stored list.
     */
    public static class ImgPreviewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public ImgPreviewPagerAdapter(FragmentManager fm, ArrayList<String> files) {
            super(fm);
            ArrayList<ImageBean> imgFiles = ImageBean.createImageBeans(files, "", 2);
            for (int i=0; i<imgFiles.size(); i++){
                ImgDialogFragment fragment = new ImgDialogFragment();
                ImageBean bean = imgFiles.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ext_img_bean", bean);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only when the list is empty, and in that case getCount is 0.
            return fragments.size() == 0 ? null : fragments.get(position);
        }
    }
}
