/*
 * Notice shown when a material needs a higher user title: both the close button and the comment
 * button just hide it. The comment button is relabelled as a link to upgrade tips, and the
 * description gets larger text and spacing.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixvera.ailove.view.MaterialCommentLayout;

public class MaterialEditGradeJudgeLayout extends MaterialCommentLayout implements View.OnClickListener {

    public MaterialEditGradeJudgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.closeButton.setOnClickListener(this);

        this.commentButton.setOnClickListener(this);
        this.commentButton.setText("查看升级攻略>>");

        this.descriptionView.setLineSpacing(0, 1.15f);
        this.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.3f);
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
    }

    /**
     * Builds a two-line HTML message with the required title in yellow and the rest in gray, then
     * renders it with Html.fromHtml; a null title appears as an empty pair of quotes.
     */
    public void setGradeUpgradeDesc(String gradeName) {
        if (gradeName == null) {
            gradeName = "";
        }
        String content = "<font color='#999999'>称号达到</font>" + "<font color='#ffcc00'>“" + gradeName + "”</font> " + "<font color='#999999'>才能使用该素材哦！" + "<br>" + "努力升级吧！</font>";
        descriptionView.setText(Html.fromHtml(content));
    }


}
