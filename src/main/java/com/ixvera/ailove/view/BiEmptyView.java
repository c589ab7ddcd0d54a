/*
 * Centered placeholder built from bi_empty_view, whose text can be changed through setMessage; a
 * click on the whole view goes to the refresh listener. No orientation is set, so LinearLayout's
 * default horizontal orientation applies.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class BiEmptyView extends LinearLayout {

    TextView messageView;

    public BiEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public BiEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BiEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bi_empty_view, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Looked up once after inflation, so setMessage works only if the layout contains
        // R.id.textview.
        messageView = findViewById(R.id.textview);
        setGravity(Gravity.CENTER);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setOnClickRefreshListener(View.OnClickListener listener) {
        this.setOnClickListener(listener);
    }
}
