/*
 * Runs a resend-code button as a one-second countdown on the main handler. The button stays
 * disabled and shows the remaining seconds until the count drops below zero, then it is enabled
 * with the resend label. The activity is held weakly, and a tick stops rescheduling once the
 * activity is gone or destroyed.
 */
package com.ixvera.ailove.account.login.phone;

import android.widget.TextView;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.common.WeakHolder;

public class ResendCodeCountdown extends WeakHolder<BaseActivity> implements Runnable {
    private TextView button;
    private int secondsLeft = 60;

    public ResendCodeCountdown(BaseActivity activity, TextView mButton) {
        super(activity);

        this.button = mButton;
    }

    /**
     * reset posts no tick; the caller must post run to start counting.
     */
    public void reset() {
        secondsLeft = 60;
        button.setClickable(false);
    }

    @Override
    public void run() {
        if ((getReference() != null) && !getReference().isDestroyed()) {
            // Starting from 60, the button shows 60s down to 0s; secondsLeft is then -1 and the
            // next tick re-enables it, about 61 seconds later.
            if (secondsLeft < 0) {
                button.setText("重新发送");
                button.setClickable(true);
                TaskExecutor.getMainHandler().removeCallbacks(this);
            } else {
                button.setClickable(false);
                button.setText(String.format("%ss", secondsLeft));
                secondsLeft--;
                TaskExecutor.getMainHandler().postDelayed(this, 1000L);
            }
        }
    }
}
