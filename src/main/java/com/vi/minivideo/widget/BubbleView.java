/*
 * A RelativeLayout for bubbles that holds bubble image resources, a list of animators and an
 * RxJava subscription. reset clears the view animation, the animator list, all child views and the
 * subscription, and detaching from the window always calls reset. Every constructor sets the
 * radius.
 */
package com.vi.minivideo.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.vi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡
 *
 */
public class BubbleView extends RelativeLayout {
    //图片
    private final static int[] lightResIds = new int[] {
            R.drawable.light01, R.drawable.light02, R.drawable.light03, R.drawable.light04,
            R.drawable.light05, R.drawable.light06, R.drawable.light07
    };
    List<Animator> animators = new ArrayList<Animator>();
    // 气泡半径
    private int radius;

    /**
     * Static, so one linear interpolator is shared by every instance.
     */
    private static Interpolator interpolator = new LinearInterpolator();

    private Disposable disposable;

    public BubbleView(Context context) {
        super(context);
        initRadius(context);
    }

    /**
     * 取消订阅
     *
     */
    private void disposeTimer() {
        // The null check covers a subscription that was never created, and the isDisposed check
        // avoids disposing twice.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public  void reset(){
        clearAnimation();
        animators.clear();
        removeAllViews();
        disposeTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context);
    }

    private void initRadius(Context context) {
        // Half of 32dp in pixels, so a bubble is 32dp across.
        radius = DimenConverter.dip2px(context, 32) / 2;
    }

    private int getRandomSize() {

        // Math.random is in [0, 1), so the size spans 12dp up to just under 29dp before
        // conversion; a draw of 0.5 gives 20.5dp.
        return DimenConverter.dip2px(getContext(), (float) (12 + Math.random() * 17));
    }
}
