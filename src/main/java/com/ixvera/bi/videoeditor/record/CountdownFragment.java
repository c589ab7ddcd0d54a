/*
 * Shows a countdown of digit images, shrinking each one toward its center and then stepping down a
 * number, and tells a listener when it reaches zero. newInstance clamps the start value into the
 * arguments and onCreate reads it. onCreateView shows the first digit, and each animation end
 * posts a delayed runnable that shows the next digit or, at zero, removes the fragment and reports
 * the finish. onStop halts the chain and onResume restarts it from countNumber, which the steps
 * share with the hasStopped and hasShownFinished flags.
 */
package com.ixvera.bi.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.R;

import logging.Logger;

public class CountdownFragment extends Fragment implements Animation.AnimationListener {
    /**
     * 倒计时动画监听
     */
    public interface CountDownListener {
        /**
         * 倒计时结束返回
         */
        void onCountDown();

        /**
         * 恢复ui
         */
        void onRestoreUI();
    }

    /**
     * Pause in milliseconds after each 200 ms shrink before the next digit appears, so a step
     * takes about 850 ms.
     */
    private static final int ANIMATION_DELAY = 650;
    private static final String SHORT_VIDEO_COUNT_DOWN_NUM = "SHORT_VIDEO_COUNT_DOWN_NUM";

    private ViewGroup rootView;
    /**
     * The image for digit n sits at index n - 1; the nine entries match the 1 to 9 range
     * newInstance allows.
     */
    private int countImageResIds[] = {
            R.drawable.video_editor_ic_shortvideo_count1, R.drawable.video_editor_ic_shortvideo_count2,
            R.drawable.video_editor_ic_shortvideo_count3, R.drawable.video_editor_ic_shortvideo_count4,
            R.drawable.video_editor_ic_shortvideo_count5, R.drawable.video_editor_ic_shortvideo_count6,
            R.drawable.video_editor_ic_shortvideo_count7, R.drawable.video_editor_ic_shortvideo_count8,
            R.drawable.video_editor_ic_shortvideo_count9};
    private ImageView countImageView;
    private Animation scaleAnimation;
    /**
     * The number shown or about to be shown; showNumberDelayed sets it before posting, so a resume
     * after a stop replays this value.
     */
    private int countNumber;
    private CountDownListener countDownListener;

    /**
     * Set once the finish is reported; it blocks onRestoreUI in onStop and a replay in onResume.
     */
    private boolean hasShownFinished = false;
    private boolean hasStopped = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + countNumber);
            // At zero the finish is reported only while resumed; otherwise hasShownFinished stays
            // false.
            if (countNumber == 0) {
                countImageView.setVisibility(View.GONE);
                hideSelf();
                if (countDownListener != null) {
                    if (CountdownFragment.this.isResumed()) {
                        hasShownFinished = true;
                        countDownListener.onCountDown();
                    }
                }
            } else {
                countImageView.setImageResource(countImageResIds[countNumber - 1]);
                countImageView.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * 创建指定秒数的倒计时
     *
     * @param countTime 秒数，最大支持9秒
     */
    public static CountdownFragment newInstance(int countTime) {
        CountdownFragment fragment = new CountdownFragment();
        Bundle bundle = new Bundle();
        // Clamps to 0..9, e.g. 12 becomes 9 and -3 becomes 0, so countNumber - 1 stays a valid
        // index.
        countTime = countTime >= 9 ? 9 : countTime;
        countTime = countTime <= 0 ? 0 : countTime;
        bundle.putInt(SHORT_VIDEO_COUNT_DOWN_NUM, countTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideSelf() {
        if (getFragmentManager() != null) {
            if (!getFragmentManager().isDestroyed()) {
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    private void showNumberDelayed(int num) {
        countNumber = num;
        handler.postDelayed(changeNumberRunnable, ANIMATION_DELAY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives 0, which finishes the countdown at once in onCreateView.
            countNumber = getArguments().getInt(SHORT_VIDEO_COUNT_DOWN_NUM, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.video_editor_count_down_fragment, container, false);
        countImageView = rootView.findViewById(R.id.count_down);

        // Shrinks from full size to 20% around the view's center; fillAfter holds the shrunken
        // frame until the next digit restarts the animation.
        scaleAnimation = new ScaleAnimation(
                1.0f, 0.2f, 1.0f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);
        //显示第一张图片
        countImageView.setVisibility(View.VISIBLE);
        if (countNumber > 0) {
            countImageView.setImageResource(countImageResIds[countNumber - 1]);
            countImageView.startAnimation(scaleAnimation);
        } else {
            // With nothing to count, the runnable runs without delay and goes straight to its zero
            // branch.
            handler.post(changeNumberRunnable);
        }

        // Resets the flags for a new view so that an earlier stop or finish does not block the new
        // chain.
        hasShownFinished = false;
        hasStopped = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a stop that cut into an unfinished countdown restarts it; e.g. if the app stopped
        // while 2 was shrinking, that animation's end was ignored, so 2 is shown again. At 0 the
        // finish is reported directly, without removing the fragment.
        if (hasStopped && !hasShownFinished) {
            hasStopped = false;
            if (countNumber > 0) {
                countImageView.setImageResource(countImageResIds[countNumber - 1]);
                countImageView.startAnimation(scaleAnimation);
            } else {
                if (countDownListener != null) {
                    hasShownFinished = true;
                    countDownListener.onCountDown();
                }

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set first: cancelling the animation calls onAnimationEnd, which must not step on.
        hasStopped = true;
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }

        if (!hasShownFinished) {
            if (countDownListener != null) {
                countDownListener.onRestoreUI();
            }
        }
    }

    /**
     * 设置事件监听,倒计时结束会返回
     */
    public CountdownFragment setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
        return this;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished animation while not stopped steps to the next lower number. The chain ends
        // when the runnable sees 0.
        if (hasStopped) {
            return;
        }
        showNumberDelayed(countNumber - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
