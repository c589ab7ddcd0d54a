/*
 * A load-failure panel that inflates its own layout; setLoadFail fills the message and shows both
 * the inner error area and the panel, while hide collapses only the outer panel.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class NormalLoadErrorLayout extends FrameLayout {

    private View errorArea;
    private TextView errorText;

    public NormalLoadErrorLayout(Context context) {
        this(context, null);
    }

    public NormalLoadErrorLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NormalLoadErrorLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflate(context, R.layout.bi_normal_load_err_layout, this);
        errorArea = findViewById(R.id.load_error_area);
        errorText = findViewById(R.id.load_error_tv);
    }

    public void setLoadFail(String error) {
        // A null message is shown as empty text.
        errorText.setText(null == error ? "" : error);
        errorArea.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void showDefaultError(){
        setLoadFail(getResources().getString(R.string.video_error));
    }

    /**
     * The listener sits on the whole panel, so a tap anywhere on it fires, not only a tap on the
     * message.
     */
    public void setLoadErrorClickListener(OnClickListener onClickListener){
        this.setOnClickListener(onClickListener);
    }

}
