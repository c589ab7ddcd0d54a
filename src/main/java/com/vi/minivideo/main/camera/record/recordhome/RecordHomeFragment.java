/*
 * Shows the record home screen with entries for discover, shooting video, shooting with camera,
 * picking music and the personal page. onCreateView first takes the component manager from the
 * hosting RecordActivity's record model, then inflates and wires the layout, which also starts the
 * entrance animation. The video and music entries act only once that manager reports its
 * components ready and recording enabled. The camera entry instead plays the exit animation, whose
 * end is announced with a ShootAnimationEndMessage on the Sly bus.
 */
package com.vi.minivideo.main.camera.record.recordhome;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vi.basesdk.util.DimenUtils;
import com.vi.baseui.basecomponent.BaseFragment;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.utils.ClickUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.navigation.DraftNavigator;
import tv.athena.core.sly.Sly;

public class RecordHomeFragment extends BaseFragment {
    private RecordComponentManager mComponentManager;
    private View mRecordHomeRootview;
    private View mBottomContainer;
    private TextView mHomeDiscover;
    private View mDiscoverLine;
    private TextView mHomeShootCamera;
    private Typeface mTypeface;
    private TextView mHomeShootVideo;
    /**
     * Time of the last accepted video-entry click; it starts at zero, so the first click always
     * passes the two-second check.
     */
    private long mLastClickTime;
    private TextView mHomeShootMusic;

    private static void onPersonalEntryClick(View v) {
        StatisticReporter.sendEvent("20401", "0008");
        ClickUtils.openPersonalEntry();
    }

    /**
     * Entrance animation: over 300 ms the camera-entry text fades in while the bottom container
     * slides up from 374 dp below its resting place and fades in, all together.
     */
    private void playShowAnimation() {
        ObjectAnimator topTextAnimator = ObjectAnimator.ofFloat(mHomeShootCamera, "alpha", 0, 1);
        topTextAnimator.setDuration(300);

        ObjectAnimator bottomTranslateAnimator = ObjectAnimator
                .ofFloat(mBottomContainer, "translationY", DimenUtils.dip2px(374, getContext()), 0);
        bottomTranslateAnimator.setDuration(300);
        bottomTranslateAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator bottomFadeAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", 0, 1);
        bottomFadeAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topTextAnimator, bottomTranslateAnimator, bottomFadeAnimator);
        animatorSet.start();
    }

    /**
     * Mirrors playShowAnimation but also fades the whole root view out; the listener posts
     * ShootAnimationEndMessage once the set ends.
     */
    private void playHideAnimation() {
        ObjectAnimator topTextAnimator = ObjectAnimator.ofFloat(mHomeShootCamera, "alpha", 1, 0);
        topTextAnimator.setDuration(300);

        ObjectAnimator rootviewAlphaAnimator = ObjectAnimator.ofFloat(mRecordHomeRootview, "alpha", 1, 0);
        rootviewAlphaAnimator.setDuration(300);

        ObjectAnimator bottomTranslateAnimator = ObjectAnimator
                .ofFloat(mBottomContainer, "translationY", 0, DimenUtils.dip2px(374, getContext()));
        bottomTranslateAnimator.setDuration(300);
        bottomTranslateAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator bottomFadeAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", 1, 0);
        bottomFadeAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topTextAnimator, rootviewAlphaAnimator, bottomTranslateAnimator, bottomFadeAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Sly.Companion.postMessage(new ShootAnimationEndMessage());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void initViews(View rootView) {
        mRecordHomeRootview = rootView.findViewById(R.id.record_home_rootview);
        mBottomContainer = rootView.findViewById(R.id.bottom_container);
        mHomeDiscover = rootView.findViewById(R.id.home_discover);
        mDiscoverLine = rootView.findViewById(R.id.discover_line);
        mHomeDiscover.setTypeface(mTypeface);
        mHomeDiscover.setOnClickListener(v -> onDiscoverClick(v));
        mHomeShootVideo = rootView.findViewById(R.id.home_shoot_video);
        mHomeShootVideo.setOnClickListener(v -> onShootVideoClick(v));
        mHomeShootVideo.setTypeface(mTypeface);
        mHomeShootCamera = rootView.findViewById(R.id.home_shoot_camera);
        // Posted to the parent so the hit rectangle is read after layout has given the view real
        // bounds.
        expandTouchAreaLater(mHomeShootCamera);
        mHomeShootCamera.setOnClickListener(v -> onShootCameraClick(v));
        mHomeShootCamera.setTypeface(mTypeface);
        mHomeShootMusic = rootView.findViewById(R.id.home_shoot_music);
        mHomeShootMusic.setOnClickListener(v -> onShootMusicClick(v));
        mHomeShootMusic.setTypeface(mTypeface);
        View personalEntryExtendlayout = rootView.findViewById(R.id.home_personal_entry_extend_area);
        personalEntryExtendlayout.setOnClickListener(v -> onPersonalEntryClick(v));

        playShowAnimation();
    }

    /**
     * Gives the parent a TouchDelegate spanning from the top-left corner to the screen width and
     * the screen height minus 224 pixels; on a 1080x1920 screen that is 0,0 to 1080,1696. A parent
     * holds one delegate, so this replaces any earlier one. Failures are logged, not thrown.
     */
    private static void expandTouchArea(final View viewToExpend) {
        try {
            //获取控件边界
            Rect rect = new Rect();
            viewToExpend.getHitRect(rect);
            //修改上下左右边界（向各个方向延伸的大小）
            //将此View的疑似可点击区域尽量扩展为全屏
            rect.left = 0;
            rect.top = 0;
            Context context = BasicConfig.getInstance().getAppContext();
            rect.right = DimenUtils.getScreenWidth(context);
            rect.bottom = DimenUtils.getScreenHeight(context) - 224;

            //将扩展后的矩形设置回parent中
            TouchDelegate touchDelegate = new TouchDelegate(rect, viewToExpend);
            //确保点击事件委托给实际的View
            if (View.class.isInstance(viewToExpend.getParent()))
                ((View) viewToExpend.getParent()).setTouchDelegate(touchDelegate);
        } catch (Throwable t) {
            MLog.error("RecordHomeFragment", "expand View Touch delegate! Failed!", t);
        }
    }

    private static void onDiscoverClick(View v) {
        StatisticReporter.getInstance();
        StatisticReporter.sendEvent("20401", "0007");
    }

    /**
     * Ignores clicks within 2000 ms of the last accepted one: after a click at t=0, one at t=1500
     * returns early, while one at t=2000 goes through.
     */
    private void onShootVideoClick(View v) {
        if (mComponentManager.isComponentsReady() && mComponentManager.isRecordEnabled()) {
            if (System.currentTimeMillis() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();
            DraftNavigator.startVideoRecord(getActivity());
            CameraStatistics.reportVideoRecordStart();
            CameraStatistics.reportShootVideoClick();
        }
    }

    /**
     * Unlike the video and music entries, this one is not gated on component readiness.
     */
    private void onShootCameraClick(View v) {
        MLog.info("RecordHomeFragment", "to shoot first");
        playHideAnimation();
        CameraStatistics.reportShootCameraClick();
        CameraStatistics.reportTwoTexts("2", null);
    }

    private void onShootMusicClick(View v) {
        if (mComponentManager.isComponentsReady() && mComponentManager.isRecordEnabled()) {
            // Unlike the video entry, there is no repeat-click throttle here.
            DraftNavigator.startMusicSelect(getActivity(), 5, 15, "music_from_main");
            CameraStatistics.reportShootMusicClick();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a RecordActivity; the manager is read before initViews wires the click
        // handlers that use it.
        mComponentManager = ((RecordActivity) getActivity()).getRecordModel().recordComponentManager;
        View rootView = inflater.inflate(R.layout.record_home_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraStatistics.reportRecordHomeShow();
        // Runs on every resume, so the record info is reset each time the home screen comes back.
        CameraStatistics.resetRecordInfo();
    }

    private void expandTouchAreaLater(View view) {
        ((View) view.getParent()).post(() -> expandTouchArea(view));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
}
