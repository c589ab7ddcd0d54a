/*
 * A share-panel item that checks isWxAvailable once during construction and enables or disables
 * its icon to match. It registers itself as its own share interceptor, so shareIntercept runs
 * before sharing. While unavailable, that method shows an empty error toast and returns true to
 * block the share. The flag is not refreshed afterwards, and setEntity ignores the entity.
 */
package com.ixvera.ailove.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydero.share.IToShareInterceptor;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.ui.view.BaseShareView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.view.ToastHelper;

/**
 * 分享项
 */
public class WxFriendShareView extends BaseShareView implements IToShareInterceptor {
    private View iconView;
    /**
     * Starts true, but the constructor replaces it with the result of isWxAvailable.
     */
    private boolean available = true;

    public WxFriendShareView(Context context) {
        this(context, null);
    }

    public WxFriendShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WxFriendShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshAvailability();
        setToShareInterceptor(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_wx_friend_layout;
    }


    private void refreshAvailability() {
        available = ShareManager.getInstance().isWxAvailable();
        // Reads the iconView field directly, which is set only by createClickTarget's lookup by
        // id.
        iconView.setEnabled(available);
    }

    @Override
    public View createClickTarget() {
        // The icon is looked up once and cached, so later calls return the same view.
        if (null == iconView) {
            iconView = findViewById(R.id.weixin_friend_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {
    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.weixin_friend_tv).setVisibility(visibility);
    }

    @Override
    public boolean shareIntercept() {
        // Returning true stops the share once the error toast is shown.
        if (!available) {
            ToastHelper.showError("");
            return true;
        }
        return false;
    }
}
