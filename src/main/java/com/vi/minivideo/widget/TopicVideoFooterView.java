/*
 * A fixed-size load-more footer that inflates footer_record_topic_video into itself and sizes
 * itself to 90 by 156 dp. The refresh layout reads its view, trigger distance and maximum pull
 * size through VHFooterView. The loading, no-more and scroll callbacks are empty and the loading
 * sizes are zero, so the footer shows no states of its own.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.minivideo.main.R;
import com.vi.minivideo.widget.refreshlayout.footer.VHFooterView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicVideoFooterView extends FrameLayout implements VHFooterView {

    /**
     * Computed once, when the class loads, from BasicConfig's application context, so every
     * instance shares these pixel sizes and that context must exist by then.
     */
    private static final int widthPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 90);
    private static final int heightPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 156);

    public TopicVideoFooterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.footer_record_topic_video, this);
        // These FrameLayout params are set on the view itself; a parent that adds the view with
        // its own params replaces them.
        LayoutParams layoutParams = new LayoutParams(widthPx, heightPx);
        setLayoutParams(layoutParams);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public int getDistanceToStartLoadMore() {
        // Load-more starts after pulling 65% of the footer width, truncated: a width of 180 px
        // gives (int) 117.0 = 117 px.
        return (int) (widthPx * 0.65f);
    }

    @Override
    public int autoLoadOnEndSize() {
        return 0;
    }

    @Override
    public int getMaxSize() {
        // The footer can be pulled out at most its own width.
        return widthPx;
    }

    @Override
    public void onScroll(float scroll) {

    }
}
