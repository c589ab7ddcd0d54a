/*
 * Shows every message, whether error, success or plain text, in one shared long-duration toast
 * centered on screen; each method sets its text and shows it, so the three kinds look the same.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.view.Gravity;
import android.widget.Toast;

import app.AppContext;

public class DefaultToastImpl implements IVeToast {
    /**
     * One instance is reused, so each call overwrites the text set by the previous one.
     */
    private Toast toast = Toast.makeText(AppContext.context, "", Toast.LENGTH_LONG);
    public DefaultToastImpl() {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void error(String s) {
        toast.setText(s);
        toast.show();
    }

    @Override
    public void success(String s) {
        toast.setText(s);
        toast.show();
    }

    @Override
    public void text(String s) {
        toast.setText(s);
        toast.show();
    }

    @Override
    public void error(int resId) {
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void success(int resId) {
        toast.setText(resId);
        toast.show();
    }

    @Override
    public void text(int resId) {
        toast.setText(resId);
        toast.show();
    }
}
