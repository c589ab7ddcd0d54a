/*
 * Full-size placeholder for a failed load. It inflates bi_error_refresh_layout into itself, stacks
 * the result vertically and centered, and passes a click anywhere on it to the listener given to
 * setOnClickRefreshListener.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvera.ailove.R;

public class BiContentErrorRefreshView extends LinearLayout{

    public BiContentErrorRefreshView(Context context) {
        super(context);
        initView(context);
    }

    public BiContentErrorRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BiContentErrorRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.bi_error_refresh_layout, this, true);
        // These match-parent params hold until a parent adds this view with params of its own.
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnClickRefreshListener(View.OnClickListener listener) {
        // The listener is attached to the whole view, so any tap that no child consumes triggers
        // it.
        this.setOnClickListener(listener);
    }
}
