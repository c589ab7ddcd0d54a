package com.vi.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvoza.bi.ad.toutiao.TTInteractionADManager;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixvera.ailove.R;

/**
 * Progress dialog of a long job (making, saving, downloading) with a cancel button and, while it
 * waits, an optional feed ad.
 */
public class AdProgressDialog extends Dialog {
    private final TextView titleTv;
    private final ProgressBar progressBar;
    private final TextView progressTv;
    private final View cancelView;
    private final ViewGroup adContainer;

    public AdProgressDialog(Context context) {
        super(context, R.style.bi_dialog);
        setContentView(R.layout.ad_progress_dialog);
        setCancelable(false);
        titleTv = findViewById(R.id.ad_progress_title_tv);
        progressBar = findViewById(R.id.ad_progress_bar);
        progressTv = findViewById(R.id.ad_progress_tv);
        cancelView = findViewById(R.id.ad_progress_cancel_tv);
        adContainer = findViewById(R.id.ad_progress_ad_layout);
    }

    public void setTitleRes(int resId) {
        titleTv.setText(resId);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    /** Shows the feed ad under the progress; a null ad hides the ad area. */
    public void setAd(TTFeedAd ad, TTInteractionADManager manager) {
        if (ad == null || manager == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        manager.bindFeedAd(ad, adContainer, findViewById(R.id.ad_progress_ad_iv),
                findViewById(R.id.ad_progress_ad_title_tv), findViewById(R.id.ad_progress_ad_logo_iv),
                findViewById(R.id.ad_progress_ad_dislike));
    }
}
