/*
 * Panel inflated from a fixed layout with a description line, a close button and a comment button.
 * setDescriptionHtml fills the description with fixed styled text, and the two setters attach the
 * callers' click handlers.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class MaterialCommentLayout extends RelativeLayout {

    protected TextView descriptionView;
    public View closeButton;
    public TextView commentButton;

    public MaterialCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bi_material_comment_layout, this);
        descriptionView = findViewById(R.id.description);
        closeButton = findViewById(R.id.btn_close_dialog);
        commentButton = findViewById(R.id.btn_material_comment);

    }

    public void setDescriptionHtml() {

        // Gray text, then a red phrase ending in a line break, then gray text again; Html.fromHtml
        // turns the font tags into colored spans.
        String desc = "<font color='#999999'>去应用商店发表</font><font color='#ff3333'>5星好评<br/></font><font color='#999999'>立即解锁</font>";
        descriptionView.setText(Html.fromHtml(desc));

    }

    public void setCloseBtnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCommentBtnClickListener(OnClickListener listener) {
        commentButton.setOnClickListener(listener);
    }
}
