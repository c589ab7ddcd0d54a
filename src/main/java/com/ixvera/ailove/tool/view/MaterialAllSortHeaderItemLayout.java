/*
 * Lays out a single horizontal row of category tiles, each an icon above a name, which routes its
 * URL and reports a click event when tapped. The constructor fixes the tile size at a fifth of the
 * screen width by 81dp, and setData replaces the row's children with one tile per category.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.List;

public class MaterialAllSortHeaderItemLayout extends LinearLayout {
    /**
     * Static, so the most recently constructed row sets the tile size used by every row.
     */
    private static int itemWidth;
    private static int itemHeight;
    private int horizontalPadding = 20;
    private int verticalPadding = 15;
    private Context context;

    public MaterialAllSortHeaderItemLayout(Context context) {
        this(context, null);
    }

    private View createCategoryView(MainCategory category) {
        View view = inflate(context, R.layout.main_header_material_sort_item, null);
        SimpleDraweeView icon = view.findViewById(R.id.category_icon);
        TextView name = view.findViewById(R.id.category_name);
        view.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
        // A nonzero bundled drawable id takes priority over the remote icon path.
        if (category.iconId != 0) {
            ImageSelectorUtil.loadResource(icon, category.iconId);
        } else {
            ImageSelectorUtil.loadPathDefaultSize(icon, category.icon);
        }

        name.setText(category.name);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActionRouter.handleUrl(context, category.url);
                EventReporter.reportEventWithContent(getContext(), "toolmaincategoryclickevent", category.name);
            }
        });
        return view;
    }

    /**
     * Integer division of the screen width: a 1080px screen with 5 columns gives 216px per tile,
     * and a colCount of zero throws ArithmeticException.
     */
    public int computeColumnWidth(int colCount) {
        return ScreenUtils.getScreenWidth(AppContextUtils.getApplication()) / colCount;
    }

    public MaterialAllSortHeaderItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        int visibleItemCount = 5;
        itemWidth = computeColumnWidth(visibleItemCount);
        itemHeight = ScreenUtils.dp2px(context, 81);
    }

    public void setData(List<MainCategory> categories) {
        // Existing tiles are removed first so repeated calls replace the row; a null list leaves
        // it empty.
        removeAllViews();
        if (null != categories) {
            for (int i = 0; i < categories.size(); ++i) {
                MainCategory category = categories.get(i);
                addView(createCategoryView(category));
            }
        }
    }
}
