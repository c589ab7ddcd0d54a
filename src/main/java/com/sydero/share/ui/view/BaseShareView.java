/*
 * Abstract share button: a subclass supplies a layout and picks which inflated child is clickable,
 * and a click hands the current entity and interceptor to ShareManager for the view's activity.
 * Entity and interceptor may be set in either order, since each setter pushes the latest entity
 * into the interceptor.
 */
package com.sydero.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydero.share.IToShareInterceptor;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;

import helper.ContextHelper;

public abstract class BaseShareView extends FrameLayout {

    private View clickTarget;
    private ShareEntity shareEntity;
    private IToShareInterceptor interceptor;

    protected View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareManager.getInstance().share(ContextHelper.getActivity(getContext()), shareEntity, interceptor);
        }
    };

    public BaseShareView(Context context) {
        this(context, null);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        if (interceptor != null) {
            interceptor.setEntity(shareEntity);
        }
    }

    public void setToShareInterceptor(IToShareInterceptor _interceptor) {
        this.interceptor = _interceptor;
        if (interceptor != null) {
            interceptor.setEntity(shareEntity);
        }
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before createClickTarget so the subclass can look up its
        // target among the new children. Both hooks run inside this constructor, before the
        // subclass's own field initializers.
        inflate(context, getLayoutId(), this);
        clickTarget = createClickTarget();
        bindClickListener();
    }

    public abstract int getLayoutId();

    public abstract void setTextVisibility(int visible);

    public abstract View createClickTarget();

    private void bindClickListener() {
        // A null target leaves the view with no click handling.
        if (clickTarget != null) {
            clickTarget.setOnClickListener(clickListener);
        }
    }

}
