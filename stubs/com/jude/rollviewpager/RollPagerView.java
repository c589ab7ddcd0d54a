// Stand-in for RollViewPager (com.jude.rollviewpager, not served): a ViewPager that turns to the
// next page every play delay while playing.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private int delay = 4000;
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (playing && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            if (playing) {
                postDelayed(this, delay);
            }
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
    }

    public void resume() {
        removeCallbacks(turn);
        playing = true;
        postDelayed(turn, delay);
    }

    public void pause() {
        playing = false;
        removeCallbacks(turn);
    }

    public boolean isPlaying() {
        return playing;
    }
}
