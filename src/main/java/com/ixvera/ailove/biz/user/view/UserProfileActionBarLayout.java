/*
 * Provides the top bar of a user profile page: a back button that finishes the hosting Activity, a
 * title, and a message/relation button group that starts hidden. setTitle records whether the
 * profile is the viewer's own, and applyStyle reads that flag to choose between a light look
 * (black back icon) and a dark look (white icon, title hidden), so setTitle should run first. The
 * two action buttons are public so that another layout can attach its click listener to them.
 */
package com.ixvera.ailove.biz.user.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AppContextUtils;

public class UserProfileActionBarLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleTv;
    private ImageView loadingIv;
    private View msgAndModLayout;
    public TextView privateLetterBtn;
    public TextView modifyRelationBtn;

    /**
     * This is null until the first applyStyle call, so that first call always applies a style;
     * later calls with the same value return early and change nothing.
     */
    Boolean lightStyle = null;

    private boolean isSelf = false;

    public UserProfileActionBarLayout(Context context) {
        this(context, null);
    }

    public UserProfileActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.user_profile_action_bar_layout, this);
        initViews();
    }

    private void initViews() {
        backBtn = findViewById(R.id.btn_back);
        titleTv = findViewById(R.id.title_tv);
        loadingIv = findViewById(R.id.loading_iv);
        msgAndModLayout = findViewById(R.id.msg_and_mod_rel_layout);
        privateLetterBtn = findViewById(R.id.action_btn_private_letter);
        modifyRelationBtn = findViewById(R.id.action_btn_modify_relation);
        msgAndModLayout.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
    }

    public void setTitle(String title, boolean isSelf) {
        this.isSelf = isSelf;
        if (isSelf) {
            titleTv.setText("我");
        } else {
            titleTv.setText(title);
        }
    }

    public void applyStyle(boolean lightStyle) {
        if (this.lightStyle != null && this.lightStyle == lightStyle) {
            return;
        }

        this.lightStyle = lightStyle;
        if (lightStyle) {
            backBtn.setImageResource(R.drawable.return_ic_black);
            // On another user's profile the title's visibility is left as it was, so after a dark
            // style it stays hidden.
            if (!isSelf) {
                msgAndModLayout.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
            }
        } else {
            backBtn.setImageResource(R.drawable.return_ic_white);
            msgAndModLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            Activity activity = AppContextUtils.getActivityFromContext(getContext());
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
