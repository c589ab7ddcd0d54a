/*
 * Runs a numbered countdown overlay as a fragment, showing each number from the start count down
 * to 1 as an image that shrinks over 200 ms. The animation-end callback lowers the count and posts
 * the step runnable on a main-thread handler 650 ms later. The runnable either animates the next
 * image or, at 0, hides the fragment and reports completion. Two flags shared by the lifecycle
 * methods, the callback and the runnable record whether the countdown is stopped and whether
 * completion was reported, so onResume can continue from the number where onStop halted it.
 */
package com.vi.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.vi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {

    private static final String TAG = "ShortVideoCountdown";
    /**
     * Argument key under which newInstance stores the start count that onCreate reads back.
     */
    private static final String KEY_COUNT_NUM = "SHORT_VIDEO_COUNT_DOWN_NUM";

    private ViewGroup rootView;
    private RecycleImageView countDownImage;
    private Animation scaleAnimation;
    /**
     * The image for number n sits at index n - 1, so any count that is shown must be between 1 and
     * 9.
     */
    private int[] countImages = new int[] {
            R.drawable.shortvideo_count1,
            R.drawable.shortvideo_count2,
            R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4,
            R.drawable.shortvideo_count5,
            R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8,
            R.drawable.shortvideo_count9
    };
    private int countNumber;

    /**
     * Once set, onStop no longer asks the listener to restore the UI and onResume no longer
     * replays.
     */
    private boolean hasShownFinished = false;
    /**
     * Set by onStop, and by the runnable when it reaches 0 while not resumed; it keeps
     * onAnimationEnd from advancing and tells onResume to continue.
     */
    private boolean isStopped = false;

    private Handler handler;
    private CountDownListener listener;

    public ShortVideoCountdown() {
        super();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The count is carried in the arguments bundle and read in onCreate; setCountDownListener
     * returns the fragment, so both calls can be chained.
     */
    public static ShortVideoCountdown newInstance(int count) {
        final ShortVideoCountdown countdown = new ShortVideoCountdown();
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_COUNT_NUM, count);
        countdown.setArguments(bundle);
        return countdown;
    }

    /**
     * The fragment is hidden, not removed; commitAllowingStateLoss lets this run even after the
     * host has saved its state.
     */
    private void hideSelf() {
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /**
     * Each step waits 650 ms after the 200 ms shrink, so a start count of 3 reports completion
     * about 3 × 850 = 2550 ms after the view is created: 3, 2 and 1 are each animated, then the
     * fourth post finds 0.
     */
    private void startCountDown(final int count) {
        countNumber = count;
        handler.postDelayed(changeNumberRunnable, 650);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            countNumber = getArguments().getInt(KEY_COUNT_NUM, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);
        countDownImage = rootView.findViewById(R.id.count_down);

        // Shrinks to 20 percent around the image centre; fillAfter keeps the shrunken frame until
        // the next image restarts the animation.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        countDownImage.setVisibility(View.VISIBLE);
        // The first number is shown at once; later numbers come from the runnable.
        countDownImage.setImageResource(countImages[countNumber - 1]);
        countDownImage.startAnimation(scaleAnimation);

        hasShownFinished = false;
        isStopped = false;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "[onDestroyView] hasShownFinished=" + hasShownFinished);

        // Drops any pending step so the runnable cannot touch the destroyed view.
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a stop or a completion while paused, and only if completion was not yet
        // reported. The current number is replayed; a count already at 0 is reported here instead.
        if (isStopped && !hasShownFinished) {
            isStopped = false;
            if (countNumber > 0) {
                countDownImage.setImageResource(countImages[countNumber - 1]);
                countDownImage.startAnimation(scaleAnimation);
            } else if (listener != null) {
                hasShownFinished = true;
                listener.onCountDown();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before cancelling, so an end callback raised by the cancel returns early instead of
        // scheduling another step.
        isStopped = true;
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        // Only a countdown that has not finished asks the listener to put the recording UI back.
        if (!hasShownFinished && listener != null) {
            listener.onRestoreUI();
        }
    }

    public ShortVideoCountdown setCountDownListener(CountDownListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Every animation end while not stopped lowers the count by one and schedules the next step.
        if (isStopped) {
            return;
        }
        startCountDown(countNumber - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info(TAG, "[mChangNumberRunnable] setReadyNumbers=" + countNumber);
            // At 0 the image and fragment are hidden even when not resumed; only the listener
            // report is deferred.
            if (countNumber == 0) {
                countDownImage.setVisibility(View.GONE);
                hideSelf();
                // Completion is reported only while resumed. Otherwise hasShownFinished stays
                // false and onResume reports it.
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountDown();
                } else {
                    isStopped = true;
                }
            } else {
                countDownImage.setImageResource(countImages[countNumber - 1]);
                countDownImage.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * onCountDown reports that the count reached 0; onRestoreUI is called from onStop when the
     * countdown is interrupted before that.
     */
    public interface CountDownListener {
        void onCountDown();

        void onRestoreUI();
    }
}
