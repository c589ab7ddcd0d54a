package com.ixvera.ailove.biz.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvera.ailove.R;
import com.ixvera.ailove.xfixed.square.UserPhotoWallAdapter;

import java.util.ArrayList;

/**
 * The photo wall at the top of a profile: a pager of the user's photos with a dot per photo, moving
 * on by itself every few seconds while auto-play runs.
 */
public class UserProfilePhotoWallLayout extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indexLayout;
    private final View addButton;
    private UserPhotoWallAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroy;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getPhotoCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public UserProfilePhotoWallLayout(Context context) {
        this(context, null);
    }

    public UserProfilePhotoWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_profile_photo_wall_layout, this);
        // BiProfileScrollViewBehavior finds the wall by this tag.
        setTag("photo_wall");
        viewPager = findViewById(R.id.photo_vp);
        indexLayout = findViewById(R.id.photo_index_layout);
        addButton = findViewById(R.id.photo_add_iv);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indexLayout.getChildCount(); i++) {
                    ((ImageView) indexLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
                }
            }
        });
    }

    /** from is the page the wall sits on, passed on to the photo viewers. */
    public void initAdapter(int from) {
        adapter = new UserPhotoWallAdapter(getContext(), viewPager, indexLayout, addButton, from);
        viewPager.setAdapter(adapter);
    }

    /** The user's own wall opens its editor on a tap; another user's opens the viewer. */
    public void setPhotos(ArrayList<String> photos, boolean self) {
        adapter.setEditable(self);
        adapter.setPhotos(photos);
    }

    public void startAutoPlay() {
        handler.removeCallbacks(nextPage);
        if (!destroy) {
            handler.postDelayed(nextPage, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextPage);
    }

    /** Once destroyed, auto-play stops for good. */
    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
        if (destroy) {
            stopAutoPlay();
        }
    }
}
