/*
 * Empty-state panel for an unread message list that inflates its own layout. It shows a text with
 * a drawable above it and has a load-all button. The host sets the text and icon with
 * setEmptyContent and shows or hides the button. Button clicks are forwarded to the one listener
 * given by setLoadAllMsgListener; before a listener is set, they do nothing.
 */
package com.ixvera.ailove.xfixed.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class UnreadMsgEmptyView extends LinearLayout implements View.OnClickListener {
    private TextView contentText;
    private View loadAllMsgView;

    public interface onClickListener {
        public void onClickLoadAllMsgBtn();
    }

    private onClickListener clickListener;

    public UnreadMsgEmptyView(Context context) {
        this(context, null);
    }

    public UnreadMsgEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself and fills the parent. The lookups that follow need the
        // layout to hold both ids.
        LayoutInflater.from(context).inflate(R.layout.load_had_read_msg_empty_layout, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentText = findViewById(R.id.load_img_and_text);
        loadAllMsgView = findViewById(R.id.load_all_msg_tv);
        loadAllMsgView.setOnClickListener(this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * INVISIBLE keeps the button's space, so the content above it does not move when the button is
     * hidden.
     */
    public void hideLoadAllButton() {
        loadAllMsgView.setVisibility(View.INVISIBLE);
    }

    public void showLoadAllButton() {
        loadAllMsgView.setVisibility(View.VISIBLE);
    }

    public void setEmptyContent(String text, int topBackground) {
        contentText.setText(text);
        // topBackground is a drawable resource id shown above the text; 0 puts no drawable there.
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, topBackground, 0, 0);
    }

    public void setLoadAllMsgListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the load-all view reach the callback, even if this listener is set on
        // other views.
        if (v == loadAllMsgView) {
            if (this.clickListener != null) {
                clickListener.onClickLoadAllMsgBtn();
            }
        }
    }

}
