/*
 * Header that switches between two displays. While the user pulls, a child pull view gets the
 * position callbacks. Once a refresh begins, that view is hidden, and a looping four-frame image
 * animation and a label take its place. The refreshing flag is set on refresh begin and cleared on
 * completion, and it decides whether position changes reach the pull view. setup passes the owning
 * layout on to the pull view.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.BitmapUtils;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class BiPullRefreshHeader extends FrameLayout implements PtrUIHandler {

    private BiPtrPullView pullView;
    private ImageView refreshImage;
    private TextView refreshText;
    private AnimationDrawable animation;
    private boolean refreshing = false;
    /**
     * Static, so the first header to run initAnimation decodes these and later instances reuse
     * them through loadFrame.
     */
    private static Bitmap frameBitmap1, frameBitmap2, frameBitmap3, frameBitmap4;

    public BiPullRefreshHeader(Context context) {
        this(context, null);
    }

    private void initAnimation(){
        // Each instance builds its own AnimationDrawable over the shared bitmaps, scaled to 65 by
        // 80 dp. Four frames at 70 ms each give a 280 ms cycle, which repeats because one-shot is
        // off.
        animation = new AnimationDrawable();
        int width = DensityUtil3.dpToPx(65f);
        int height =DensityUtil3.dpToPx(80f);
        frameBitmap1 = loadFrame(frameBitmap1, width, height, R.drawable.bi_pull_down_refreshing_11);
        frameBitmap2 = loadFrame(frameBitmap2, width, height, R.drawable.bi_pull_down_refreshing_12);
        frameBitmap3 = loadFrame(frameBitmap3, width, height, R.drawable.bi_pull_down_refreshing_13);
        frameBitmap4 = loadFrame(frameBitmap4, width, height, R.drawable.bi_pull_down_refreshing_14);

        animation.addFrame(new BitmapDrawable(frameBitmap1),  70);
        animation.addFrame(new BitmapDrawable(frameBitmap2),  70);
        animation.addFrame(new BitmapDrawable(frameBitmap3),  70);
        animation.addFrame(new BitmapDrawable(frameBitmap4),  70);
        animation.setOneShot(false);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bi_ptr_header, this);
        refreshImage = findViewById(R.id.iv_refreshing_iv);
        refreshText = findViewById(R.id.refresh_tv);
        pullView = (BiPtrPullView) findViewById(R.id.pull_iv);

        // The animation has to exist before it can be set on the image view, so it is built only
        // after the views are looked up.
        initAnimation();
        refreshImage.setImageDrawable(animation);
        refreshText.setText("抓流氓啊~");
    }

    public BiPullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPullRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        pullView.onUIRefreshPrepare(frame);
    }

    public void setup(BiPtrFrameLayout layout){
        pullView.setUp(layout);
    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        refreshImage.setVisibility(VISIBLE);
        refreshText.setVisibility(VISIBLE);
        pullView.setVisibility(GONE);
        // Set before later position callbacks arrive, so they keep the pull view hidden for the
        // whole refresh.
        refreshing = true;
        animation.start();
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        refreshImage.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        pullView.setVisibility(GONE);
        // Everything is hidden here. The pull view reappears only on the next position change,
        // once refreshing is false.
        refreshing = false;
        animation.stop();
        pullView.onUIRefreshComplete(frame);
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        // Leaves refreshing alone; only onUIRefreshComplete clears it.
        refreshImage.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        pullView.setVisibility(GONE);
        pullView.onUIReset(frame);
    }

    @Override
    public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // While refreshing, position changes are not forwarded, so the pull view neither shows nor
        // updates.
        if(!refreshing){
            pullView.setVisibility(VISIBLE);
            pullView.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        } else {
            pullView.setVisibility(GONE);
        }
    }

    private Bitmap loadFrame(Bitmap bitmap, int width, int height, int resource) {
        // Returns the cached bitmap when present, so each static slot is decoded at most once.
        if (bitmap != null) return bitmap;
        return BitmapUtils.createScaledBitmapFromResource(width, height, resource);
    }
}
