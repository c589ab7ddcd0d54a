/*
 * Composite view that inflates a share panel into itself, wires one click handler to its three
 * child views, and turns clicks into callbacks. The constructor must inflate before binding
 * listeners, because bindClickListeners reads the fields that initViews fills. A click on
 * cancelView fires the close callback, and a click on qqZoneView or wxCircleView fires the share
 * callback with an integer target code. Both callbacks are optional and are read at click time, so
 * they may be set after construction.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.R;

/**
 * 自定义共享界面布局
 */
public class ShareLayout extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private View rootView;
    private ImageView cancelView;
    private TextView qqZoneView;
    private TextView wxCircleView;
    private Method.Func1<Integer, Void> shareListener;
    private Method.Func<Void> closeListener;

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so the returned
        // rootView is this layout itself and the lookups search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_share, this);
        cancelView = rootView.findViewById(R.id.iv_cancel);
        qqZoneView = rootView.findViewById(R.id.tv_qq_zone);
        wxCircleView = rootView.findViewById(R.id.tv_wx_circle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:{
                if (closeListener != null) closeListener.invoke();
                break;
            }
            case R.id.tv_qq_zone: {
                // Target code 1 means qqZoneView and 2 below means wxCircleView; callers branch on
                // these numbers, so they must stay stable.
                if (shareListener != null) shareListener.invoke(1);
                break;
            }

            case R.id.tv_wx_circle: {
                if (shareListener != null) shareListener.invoke(2);
                break;
            }
        }
    }

    public void setOnShareClickListener(Method.Func1<Integer, Void> listener) {
        this.shareListener = listener;
    }

    public void setonCloseListener(Method.Func<Void> listener) {
        this.closeListener = listener;
    }
}
