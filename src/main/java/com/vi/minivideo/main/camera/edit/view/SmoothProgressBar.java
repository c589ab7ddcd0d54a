/*
 * Circular progress bar that moves toward completion in two timed phases and mirrors its value as
 * a percent in an external TextView. startFirstPhase sets state 1 and creeps from 85 to 90 over 15
 * s. startFinalPhase runs from the current value to 100 over 2 s, then hides the bar, resets it to
 * 0 and calls onProgressFinish. The state field links them: each first-phase frame checks for -1
 * (hide) or 3 (hand over to the final phase). setTextView and setLister must be called before
 * these phases run.
 */
package com.vi.minivideo.main.camera.edit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.vi.baseui.widget.CircleProgressBar;
import com.vi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class SmoothProgressBar extends CircleProgressBar {

    /**
     * 0 initial, 1 first phase running, 2 first phase ran out on its own, 3 finishing, -1 error.
     * It is public, so callers can set it directly, e.g. to -1 to stop the first phase on its next
     * frame.
     */
    public int state = 0;
    public int flag = 0;
    TextView percentText;
    private String loadingText;
    private ProgressErrorCallback callback;

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ArrayList<Float> floatValues=new ArrayList<>();

    final boolean isErrorState() {
        return state == -1;
    }

    final boolean isFinishState() {
        return state == 3;
    }

    private int timeoutMs = 7000;
    private int phaseOneDuration = 15000;
    private int phaseTwoDuration = 2000;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingText = getResources().getString(R.string.publish_process_toast) + "...";
    }

    /**
     * Hides bar and text and resets the text, so the next showing starts from 0%.
     */
    public void hideOnError() {
        MLog.debug("SmoothProgressBar", "zzzzz gone");
        setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        percentText.setText("0%");
    }

    public void completeProgress() {
        // Marks the bar finished and starts the run to 100 from the current progress, immediately
        // unless the first phase is running, which starts it on its next frame.
        boolean firstPhaseRunning = state == 1;
        state = 3;
        // E.g. called at 87 while phase one runs: state becomes 3, the next frame cancels phase
        // one and calls this again, which now sees state 3 and starts the final run from 87.
        if (!firstPhaseRunning) {
            startFinalPhase();
        }
    }

    public void setLister(ProgressErrorCallback lister) {
        callback = lister;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The text view arrives later through setTextView, so it may still be null here.
        if (percentText != null) {
            percentText.setVisibility(visibility);
        }
    }

    public void setTextView(TextView textView) {
        percentText = textView;
    }

    public void startFirstPhase() {
        state = 1;
        // Linear 85 to 90 over 15 s, about one point every 3 s; halfway through, the bar reads 87.
        final ValueAnimator animator = ValueAnimator.ofInt(85, 90).setDuration(phaseOneDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (isErrorState()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second error");
                    animator.cancel();
                    hideOnError();
                } else if (isFinishState()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second finish");
                    animator.cancel();
                    completeProgress();
                } else {
                    int current = (int) animator.getAnimatedValue();
                    setProgress(current);
                    percentText.setText(getProgress() + "%");
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // cancel() also ends the animator and reaches this callback, so the guard keeps
                // state at -1 or 3 instead of overwriting it with 2.
                if (!((isErrorState() || isFinishState()))) {
                    MLog.debug("SmoothProgressBar", "zzzzz second onAnimationEnd");
                    state = 2;
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        animator.start();
    }

    public void startFinalPhase() {
        // Accelerating run from wherever the bar stopped, e.g. 87 or 90, to 100 over 2 s.
        final ValueAnimator animator = ValueAnimator.ofInt(getProgress(), 100).setDuration(phaseTwoDuration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int current = (int) animator.getAnimatedValue();
                setProgress(current);
                percentText.setText(getProgress() + "%");
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                MLog.debug("SmoothProgressBar", "zzzzz third onAnimationEnd");
                setVisibility(View.GONE);
                setProgress(0);
                percentText.setText("0%");
                // callback must have been set through setLister by this point.
                callback.onProgressFinish();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        animator.start();
    }

    public interface ProgressErrorCallback {
        void onProgressFinish();
        void onProgressStop();
    }
}
