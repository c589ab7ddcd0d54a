/*
 * A share-panel item whose icon is enabled from isQqAvailable, the same check the QQ friend item
 * uses. It registers itself as its own share interceptor. While unavailable, shareIntercept shows
 * an empty error toast and returns true so the share does not run. Availability is read once
 * during construction and never refreshed, and the given entity is ignored.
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

public class QZoneShareView extends BaseShareView implements IToShareInterceptor {
    private View iconView;
    /**
     * Defaults to false, then the constructor sets it from isQqAvailable.
     */
    private boolean available;

    public QZoneShareView(Context context) {
        this(context, null);
    }

    public QZoneShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QZoneShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshAvailability();
        setToShareInterceptor(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_qq_zone_layout;
    }

    private void refreshAvailability() {
        available = ShareManager.getInstance().isQqAvailable();
        // Uses the iconView field directly, which is filled only by createClickTarget's lookup by
        // id.
        iconView.setEnabled(available);
    }

    @Override
    public View createClickTarget() {
        // The icon is looked up once and then reused from the field.
        if (null == iconView) {
            iconView = findViewById(R.id.qq_zone_iv);
        }
        return iconView;
    }

    @Override
    public void setEntity(ShareEntity entity) {

    }

    @Override
    public void setTextVisibility(int visibility) {
        findViewById(R.id.qq_zone_tv).setVisibility(visibility);

    }

    @Override
    public boolean shareIntercept() {
        // Returning true stops the share after the toast, whatever entity was prepared.
        if (!available) {
            ToastHelper.showError("");
            return true;
        }
        return false;
    }
}
