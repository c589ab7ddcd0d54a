/*
 * One grid cell, an icon above a name, filled from a MainCategory; setIconSize fixes the icon's
 * size and centres it, and setData either shows the category or turns the cell into an invisible
 * placeholder.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.utils.ImageSelectorUtil;

public class ToolHeaderMaterialCellLayout extends RelativeLayout {
    private SimpleDraweeView iconView;
    private TextView nameView;
    private MainCategory category;

    public ToolHeaderMaterialCellLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderMaterialCellLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ToolHeaderMaterialCellLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        inflate(context, R.layout.tool_header_material_cell_layout, this);
        iconView = findViewById(R.id.tool_header_material_dv);
        nameView = findViewById(R.id.tool_header_material_name);
    }

    public void setIconSize(int w,int h){
        LayoutParams param = new LayoutParams(w, h);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(param);
    }

    public void setData(MainCategory category){
        this.category = category;
        if (category != null) {
            setVisibility(VISIBLE);
            if (category.iconId != 0) {
                Uri uri = Uri.parse("res:///" + category.iconId);
                iconView.setImageURI(uri);
            } else if (!TextUtils.isEmpty(category.icon)) {
                ImageSelectorUtil.loadPathDefaultSize(iconView,category.icon);
            }
            nameView.setText(null == category.name ? "" : category.name);
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
