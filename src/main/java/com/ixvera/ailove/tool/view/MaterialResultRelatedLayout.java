/*
 * Bar linking a result screen to related content: setBarInfo shows it only when there is an action
 * URL. A click goes to a listener set by the host if there is one, otherwise to that URL through
 * the app router.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vi.basesdk.pojo.MaterialBarInfo;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.UrlActionRouter;

public class MaterialResultRelatedLayout extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private Context context;

    private OnClickListener clickListener;

    private MaterialBarInfo barInfo;

    public MaterialResultRelatedLayout(Context context) {
        this(context, null);
    }

    public MaterialResultRelatedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialResultRelatedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.material_result_related_layout, this);
        titleView = findViewById(R.id.related_text_tv);

        setOnClickListener(this);
    }

    public void setBarInfo(MaterialBarInfo barInfo) {
        this.barInfo = barInfo;

        // A null bar info or an empty action URL hides the bar.
        if (barInfo == null || TextUtils.isEmpty(barInfo.getActionurl())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            String title = barInfo.getTitle();
            // A null title leaves the text that was already shown.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // A listener from setItemClick takes over completely, so the URL is not opened in that
        // case.
        if (clickListener != null) {
            clickListener.onClick(view);
        } else if (barInfo != null && !TextUtils.isEmpty(barInfo.getActionurl())) {
            UrlActionRouter.handleUrl(context, barInfo.getActionurl());
        }
    }

    public void setItemClick(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
