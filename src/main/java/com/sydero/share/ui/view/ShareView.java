/*
 * Icon-plus-label share button inflated from share_view_layout. The constructor reads XML
 * attributes for text, color, size, icon and spacing, applies them to the two children, and wires
 * only the icon to the click listener. A click first asks the interceptor, if there is one,
 * whether it consumes the click; otherwise it passes the entity and interceptor to ShareManager
 * for the view's activity. The setters may be called in either order, as each keeps the
 * interceptor's entity current.
 */
package com.sydero.share.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydero.share.IToShareInterceptor;
import com.sydero.share.R;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;

import helper.ContextHelper;

public class ShareView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;

    private ShareEntity shareEntity;
    private IToShareInterceptor interceptor;

    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (interceptor != null) {

                //如果拦截处理，直接返回
                if (interceptor.shareIntercept()) {
                    return;
                }
            }
            // Reached when there is no interceptor or when it declines the click.
            ShareManager.getInstance().share(ContextHelper.getActivity(getContext()), shareEntity, interceptor);
        }
    };

    /**
     * Defaults used when the XML leaves these attributes out. textSize is applied in pixels, so 26
     * means 26px regardless of screen density.
     */
    private int textColor = 0xFF999999;
    private int textSize = 26;

    public ShareView(Context context) {
        this(context, null);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        if (interceptor != null) {
            interceptor.setEntity(shareEntity);
        }
    }

    public void setToShareInterceptor(IToShareInterceptor interceptor) {
        this.interceptor = interceptor;
        if (interceptor != null) {
            interceptor.setEntity(shareEntity);
        }
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.share_view_layout, this);
        iconView = findViewById(R.id.share_icon);
        nameView = findViewById(R.id.share_name);

        String text = null;
        int iconId = -1;
        // The default icon side is 40dp and the label margin 10dp, converted to pixels; at density
        // 2.0 these become 80px and 20px.
        int iconLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareViewAttr);
            textColor = a.getColor(R.styleable.ShareViewAttr_android_textColor, textColor);
            textSize = (int) a.getDimension(R.styleable.ShareViewAttr_android_textSize, textSize);
            text = a.getString(R.styleable.ShareViewAttr_android_text);
            marginTop = (int) a.getDimension(R.styleable.ShareViewAttr_shareNameMarginTop, marginTop);

            // -1 marks a missing src attribute, and the icon then keeps whatever the layout gives
            // it.
            iconId = a.getResourceId(R.styleable.ShareViewAttr_android_src, -1);
            iconLen = (int) a.getDimension(R.styleable.ShareViewAttr_shareIconLen, iconLen);
            // Recycled only after every attribute is read, since the array cannot be used
            // afterwards.
            a.recycle();

        }
        nameView.setText(text);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nameView.setTextColor(textColor);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nameView.getLayoutParams();
        lp.topMargin = marginTop;
        nameView.setLayoutParams(lp);

        if (iconId != -1) {
            iconView.setImageResource(iconId);
        }

        lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        lp.height = iconLen;
        lp.width = iconLen;
        iconView.setLayoutParams(lp);

        bindClickListener();
    }

    private void bindClickListener() {
        // Only the icon gets a listener here, so tapping the label triggers no share from this
        // code.
        iconView.setOnClickListener(clickListener);
    }

}
