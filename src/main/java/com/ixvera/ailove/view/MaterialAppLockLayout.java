/*
 * Dialog-style panel inflated from a fixed layout that shows an app logo loaded from a URL, an app
 * name, a close button and a comment button. Callers fill it through the setters and supply both
 * click handlers.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;

public class MaterialAppLockLayout extends RelativeLayout {

    protected SimpleDraweeView logoView;
    protected TextView appNameView;
    public View closeButton;
    public TextView commentButton;

    public MaterialAppLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bi_material_app_lock_layout, this);
        appNameView = findViewById(R.id.app_name);
        logoView = findViewById(R.id.app_lock_logo);
        closeButton = findViewById(R.id.btn_close_dialog);
        commentButton = findViewById(R.id.btn_material_comment);

    }

    public void setAppName(String name) {
        // The name is shown after a fixed Chinese prefix meaning install, e.g. name "Demo" becomes
        // 安装Demo.
        appNameView.setText("安装" + name);
    }

    public void setCloseBtnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCommentBtnClickListener(OnClickListener listener) {
        commentButton.setOnClickListener(listener);
    }

    public void setLogoURL(String logoURL) {
        // The string is parsed as it is, and the drawee view loads its image from the resulting
        // URI.
        logoView.setImageURI(Uri.parse(logoURL));
    }
}
