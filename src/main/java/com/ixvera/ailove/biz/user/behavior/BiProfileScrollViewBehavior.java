/*
 * Drives a profile screen's collapsing header inside a CoordinatorLayout. Pulling down past the
 * top enlarges the photo wall and pushes the app bar's bottom and the header down, and releasing
 * returns them. onLayoutChild finds the action bar, header, photo wall and status bar background
 * by view tag and records their heights, which every later step uses. onNestedPreScroll routes
 * overscroll into scaleOnScroll, onStopNestedScroll calls settleScale, and the offset listener
 * fades the action bar and status bar colors as the app bar collapses. Scale progress goes to
 * onProgressChangeListener, with isIdle true only while settling.
 */
package com.ixvera.ailove.biz.user.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.user.view.UserProfileActionBarLayout;
import com.ixvera.ailove.utils.StatusBarUtil;
import com.ixvera.ailove.view.DisInterceptNestedScrollView;

public class BiProfileScrollViewBehavior extends AppBarLayout.Behavior {

    /**
     * appbar位置变化时的监听器
     * 计算当前滚动的高度在 photoWall 中的占比，用来控制actionbar的背景颜色透明度
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // 当前滚动距离在 photoWall 中的占比, 1:完全不透明,0:完全透明
            float progress = Math.abs(verticalOffset) / (float) (photoWallHeight - actionBarLayout.getHeight());
            // At full collapse the opaque colors are used and the action bar switches style; below
            // that, only the alpha channel changes.
            if (progress >= 1) {
                actionBarLayout.applyStyle(true);
                actionBarLayout.setBackgroundColor(titleBarBgColor);
                if (statusBarBg != null) {
                    statusBarBg.setBackgroundColor(titleBarDarkBgColor);
                }
            } else {
                actionBarLayout.applyStyle(false);
                actionBarLayout.setBackgroundColor(Color.argb((int) (255 * progress),
                        Color.red(titleBarBgColor),
                        Color.green(titleBarBgColor),
                        Color.blue(titleBarBgColor)));
                if (statusBarBg != null) {
                    statusBarBg.setBackgroundColor(Color.argb((int) (255 * progress),
                            Color.red(titleBarDarkBgColor),
                            Color.green(titleBarDarkBgColor),
                            Color.blue(titleBarDarkBgColor)));
                }

            }
        }
    };

    private int appBarHeight;
    private int headerHeight;
    private int photoWallHeight;
    /**
     * The app bar bottom reached by the last scale step; settleScale animates from here back to
     * appBarHeight.
     */
    private int currentBottom;
    /**
     * Accumulated downward overscroll in pixels, capped at 1500 and cleared when settling begins.
     */
    private float dragDistance;
    private float scaleFactor;
    /**
     * Set in onStartNestedScroll and cleared by a fling faster than 100 with positive velocity; it
     * chooses between animated and instant settling.
     */
    private boolean isScrollStarted;

    private UserProfileActionBarLayout actionBarLayout;
    private ViewGroup headerLayout;
    private View photoWall;
    private View photoIndexLayout;
    private View statusBarBg;

    private int titleBarBgColor;
    private int titleBarDarkBgColor;

    private onProgressChangeListener progressListener;
    /**
     * The scale gain at which reported progress reaches 1; for example, a scale of 1.15 reports
     * 0.5.
     */
    private final float scaleThreshold = 0.3f;
    /**
     * While set, nested pre-scroll goes straight to the default behavior and settleScale returns
     * early.
     */
    private boolean isAnimating = false;
    private Activity activity;

    /**
     * Runs on every onLayoutChild, so the heights track the latest layout.
     */
    private void setupViews(AppBarLayout child) {
        child.addOnOffsetChangedListener(offsetChangedListener);
        child.setClipChildren(false);
        appBarHeight = child.getHeight();
        photoWallHeight = photoWall.getHeight();
        headerHeight = headerLayout.getHeight();
    }

    /**
     * 嵌套滚动结束时，放大的 photoWall 缩小还原，header 回到原位
     */
    private void settleScale(final AppBarLayout child) {
        if (isAnimating) {
            return;
        }
        // Settling only happens if the wall was pulled; dragDistance is cleared first so the next
        // pull starts from zero.
        if (dragDistance > 0) {
            isAnimating = true;
            dragDistance = 0;
            if (isScrollStarted) {
                // Over 200ms the scale returns to 1 while the app bar bottom and header move
                // linearly from currentBottom to appBarHeight; for example, 1100 and 800 at
                // fraction 0.5 give a bottom of 950 and a header top of 950 minus headerHeight.
                ValueAnimator animator = ValueAnimator.ofFloat(scaleFactor, 1.0f).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float s = (float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(photoWall, s);
                        ViewCompat.setScaleY(photoWall, s);
                        child.setBottom((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction()));
                        headerLayout.setTop((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction() - headerHeight));
                        headerLayout.setBottom((int) (currentBottom - (currentBottom - appBarHeight) * animation.getAnimatedFraction()));
                        if (progressListener != null) {
                            float progress = Math.min((s - 1.f) / scaleThreshold, 1.f);
                            progressListener.onProgressChange(progress, true);
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                        // The page index, hidden during the pull, reappears only once the wall is
                        // back to normal size.
                        photoIndexLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            } else {
                // With no active scroll (after a fast fling) the views snap back at once and
                // progress 0 is reported.
                ViewCompat.setScaleX(photoWall, 1.f);
                ViewCompat.setScaleY(photoWall, 1.f);
                child.setBottom(appBarHeight);
                headerLayout.setTop(appBarHeight - headerHeight);
                headerLayout.setBottom(appBarHeight);
                isAnimating = false;
                if (progressListener != null) {
                    progressListener.onProgressChange(0f, true);
                }
            }
        }
    }

    // 下拉时按拖动距离放大 photoWall，并同步移动 appbar 底部与 header
    private void scaleOnScroll(AppBarLayout child, View target, int dy) {
        photoIndexLayout.setVisibility(View.GONE);
        // dy is negative when pulling down, so -dy adds the pull and pushing up subtracts it; the
        // 1500 cap limits the scale to 2.0, and the max keeps it from dropping below 1.
        dragDistance = Math.min(dragDistance + -dy, 1500);
        scaleFactor = Math.max(1f, 1f + dragDistance / 1500);

        ViewCompat.setScaleX(photoWall, scaleFactor);
        ViewCompat.setScaleY(photoWall, scaleFactor);

        // The app bar grows by half the extra wall height, matching a wall scaled about its
        // center; for example, a 900px wall at scale 1.2 adds 450 * 0.2 = 90px.
        currentBottom = appBarHeight + (int) (photoWallHeight / 2 * (scaleFactor - 1));
        child.setBottom(currentBottom);
        // Keeps the scrolling content at its top while the header takes up the pull.
        target.setScrollY(0);
        headerLayout.setTop(currentBottom - headerHeight);
        headerLayout.setBottom(currentBottom);
        if (progressListener != null) {
            float progress = Math.min((scaleFactor - 1) / scaleThreshold, 1);
            progressListener.onProgressChange(progress, false);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof ScrollingView) {
            ScrollingView view = (ScrollingView) target;
            // Passes consumed as true when the fling moves content up or the content is already
            // scrolled, so the app bar gets an unconsumed fling only when the content is at its
            // top and the fling goes down.
            consumed = velocityY > 0 || view.computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY) {
        // A fast fling makes a later settleScale snap rather than animate.
        if (velocityY > 100) {
            isScrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        if (!isAnimating) {
            // Overscroll scales the wall when pulling down with the app bar at or past its
            // laid-out bottom, or when pushing up while it is still stretched; otherwise the
            // default collapse handling runs.
            if (photoWall != null &&
                    ((dy < 0 && child.getBottom() >= appBarHeight) ||
                            (dy > 0 && child.getBottom() > appBarHeight))) {
                scaleOnScroll(child, target, dy);
            } else {
                photoIndexLayout.setVisibility(View.VISIBLE);
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
            }
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        isScrollStarted = true;
        boolean started;
        // Targets of this type are accepted without the default axis check, so their pulls reach
        // the scaling logic.
        if (target instanceof DisInterceptNestedScrollView) {
            started = true;
        } else {
            started = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        }
        return started;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target) {
        // Settling runs before the default stop handling.
        settleScale(child);
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        titleBarBgColor = ContextCompat.getColor(parent.getContext(), R.color.titleBarBgColor);
        titleBarDarkBgColor = ContextCompat.getColor(parent.getContext(), R.color.titleBarDarkBgColor);
        // Views are found by tag once and kept; later layout passes only refresh the colors and
        // heights.
        if (actionBarLayout == null) {
            actionBarLayout = (UserProfileActionBarLayout) parent.findViewWithTag("actionbar");
            actionBarLayout.setBackgroundColor(titleBarBgColor);
        }
        if (headerLayout == null) {
            headerLayout = (ViewGroup) parent.findViewWithTag("header_layout");
        }
        if (photoWall == null) {
            photoWall = parent.findViewWithTag("photo_wall");
            if (photoWall != null) {
                photoIndexLayout = photoWall.findViewById(R.id.photo_index_layout);
            }
        }
        if (statusBarBg == null) {
            statusBarBg = parent.findViewWithTag("status_bar_bg");
            // Sizes the background to the status bar height using the activity passed to
            // setActivity, so setActivity should come before the first layout.
            statusBarBg.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(activity);
        }
        setupViews(child);
        return handled;
    }

    public BiProfileScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiProfileScrollViewBehavior() {
        super();
    }

    public interface onProgressChangeListener {
        /**
         * @param progress 0.0 ~ 1.0
         * @param isIdle   fixed in the specified position
         */
        void onProgressChange(float progress, boolean isIdle);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is called on every scale step with isIdle false, and during settling with
     * isIdle true.
     */
    public void setOnProgressChangeListener(onProgressChangeListener listener) {
        this.progressListener = listener;
    }
}
