/*
 * Inflates four share buttons into this view and sends each tap to a ShareClickListener before
 * removing the view from the window. onClick picks the callback by the tapped button's id and
 * always ends in dismiss. dismiss removes this view through the WindowManager taken from its
 * context, so the view must have been added through that WindowManager before a tap arrives. With
 * no listener set, a tap only closes the view.
 */
package com.vi.baseui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.baseui.R;

/**
 * 分享内容
 */
public class ShareToastView extends LinearLayout implements View.OnClickListener {

    /**
     * Obtained from the context at construction; dismiss removes this view through it.
     */
    private WindowManager windowManager;

    private Button wechatButton;

    private Button friendButton;

    private Button qqButton;
    private Button weiboButton;

    private ShareClickListener clickListener;

    public ShareToastView(@NonNull Context context) {
        this(context, null);
    }

    public ShareToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // id lookups below search that inflated content.
        View view = LinearLayout.inflate(getContext(), R.layout.layout_share, this);
        wechatButton = view.findViewById(R.id.btn_wechat);
        friendButton = view.findViewById(R.id.btn_friend);
        qqButton = view.findViewById(R.id.btn_qq);
        weiboButton = view.findViewById(R.id.btn_weibo);
        wechatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();

        if (clickListener == null) {
            dismiss();
            return;
        }

        // Any id other than the first three falls through to the Weibo callback, and each callback
        // runs before the view is removed.
        if (buttonId == R.id.btn_wechat) {
            // 微信
            clickListener.onWeChatClick();
        } else if (buttonId == R.id.btn_friend) {
            // 朋友圈
            clickListener.onFriendClick();
        } else if (buttonId == R.id.btn_qq) {
            // qq
            clickListener.onQQClick();
        } else  {
            // weibo
            clickListener.onWeiboClick();
        }
        dismiss();
    }

    private void dismiss() {
        windowManager.removeView(this);
    }

    public void setShareClickListener(ShareClickListener listener) {
        this.clickListener = listener;
    }

    public interface ShareClickListener {

        void onWeChatClick();

        void onFriendClick();

        void onQQClick();

        void onWeiboClick();
    }
}
