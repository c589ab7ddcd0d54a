/*
 * An abstract FrameLayout that acts as a share button. Attributes from the BiShareView styleable
 * can inflate a layout into it and name an extra child view, and both the first child and that
 * extra view send clicks to onClick. onClick refuses with a toast when there is no network.
 * Otherwise it calls the subclass's doShare and then the optional external listener. Subclasses
 * supply the share entity and can enable or disable both clickable views through setIconEnabled.
 */
package com.ixvera.ailove.common.view.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.ixtebex.lang.utils.NetUtils;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.view.ToastUtils;

public abstract class BaseShareView extends FrameLayout implements View.OnClickListener {
    protected Context context;

    public BaseShareView(Context context) {
        super(context);
        // Subclasses share through this activity context. This one-argument constructor skips
        // initAttributes, so no click listeners are attached here.
        this.context = AppUtils.getActivityContext(context);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = AppUtils.getActivityContext(context);
        initAttributes(context, attrs);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = AppUtils.getActivityContext(context);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BiShareView);
        // Styleable index 1 is read as the layout resource and index 0 as the extra view's id
        // name. -1 means no layout was given.
        int layoutId = a.getResourceId(1, -1);
        if (layoutId != -1) {
            inflateLayout(context, layoutId);
        }
        String extraViewId = a.getString(0);
        if (!TextUtils.isEmpty(extraViewId)) {
            // The id name is resolved at runtime. This happens after inflation, so the named view
            // can be found inside the inflated layout.
            int id = context.getResources().getIdentifier(extraViewId, "id", context.getPackageName());
            extraView = findViewById(id);
        }
        a.recycle();
        // Read after inflation so that an inflated layout's first child counts. It is null when
        // the view has no children.
        iconView = getChildAt(0);
        if (iconView != null) {
            iconView.setOnClickListener(this);
        }
        if (extraView != null) {
            extraView.setOnClickListener(this);
        }
    }

    private void inflateLayout(Context context, @LayoutRes int layoutId) {
        inflate(context, layoutId, this);
    }

    @Override
    public void onClick(View v) {
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastUtils.show(R.string.net_null);
            return;
        }
        doShare();
        // The listener runs after doShare, even when doShare only showed a warning.
        if (shareClickListener != null) {
            shareClickListener.onClick(this);
        }
    }

    protected abstract void doShare();

    //分享框实体
    public abstract void setShareEntity(ShareEntity entity);

    private View iconView, extraView;
    private View.OnClickListener shareClickListener;

    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    protected void setIconEnabled(boolean enabled) {
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        if (extraView != null) {
            extraView.setEnabled(enabled);
        }
    }
}
