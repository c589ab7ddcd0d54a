/*
 * A fixed-size pull-to-refresh header that inflates header_record_topic_video into itself at 90 by
 * 156 dp. Through VHHeaderView the refresh layout reads its view and trigger distance. The start,
 * stop and scroll callbacks are empty and the refreshing size is zero.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vi.minivideo.main.R;
import com.vi.minivideo.widget.refreshlayout.header.VHHeaderView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;

public class TopicVideoHeaderView extends FrameLayout implements VHHeaderView {

    /**
     * Both sizes are computed once per class from the application context's density, so
     * BasicConfig must be set up before first use.
     */
    private static final int widthPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 90);
    private static final int heightPx = DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 156);

    public TopicVideoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);
        LayoutParams layoutParams = new LayoutParams(widthPx, heightPx);
        setLayoutParams(layoutParams);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public int getDistanceToStartRefresh() {
        // A refresh triggers after a pull of 65% of the width, truncated: 180 px wide gives 117
        // px.
        return (int) (widthPx * 0.65f);
    }

    @Override
    public void onScroll(float scroll) {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void stopRefresh() {

    }
}
