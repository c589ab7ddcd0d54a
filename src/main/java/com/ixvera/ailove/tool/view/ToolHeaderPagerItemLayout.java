/*
 * Lays out a list of materials as a vertical stack of rows, three cards to a row, with each card
 * sized from the screen width. setData splits the list into chunks of three and hands each chunk
 * to bindRow. bindRow reuses a row built on an earlier call, or builds and appends a new one, then
 * fills its cells or hides them. Rows left over from a longer earlier list are set GONE rather
 * than removed, so a view recycled by a pager keeps its cells. A card click opens the material's
 * action URL and, on page index 0, also reports an event.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ToolTabStripMaterialUnit;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.ArrayList;
import java.util.List;

public class ToolHeaderPagerItemLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Fixed once by computeSizes in the constructor; every cell of every row uses this width
     * together with cellHeight.
     */
    private int cellWidth;
    private int cellHeight;

    private Context context;

    private int index;

    /**
     * Row layouts in display order: entry i is the row bound to materials 3i to 3i+2, and the list
     * only grows.
     */
    private ArrayList<LinearLayout> rows = new ArrayList<>();

    public ToolHeaderPagerItemLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderPagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolHeaderPagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Middle dividers go between rows; each row draws its own vertical dividers between cells.
        setOrientation(VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.tool_material_horizontal_divider);
        setDividerDrawable(divider);
        setDividerPadding(DensityUtil3.dpToPx(10.0F));
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        computeSizes();
    }

    private MaterialCardCellLayout createCardCell() {
        MaterialCardCellLayout cell = new MaterialCardCellLayout(context);
        cell.setTextSize(14);
        cell.setTextHeight(22);
        return cell;
    }

    @NonNull
    private LinearLayout createRowLayout() {
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        view.setDividerPadding(DensityUtil3.dpToPx(10.0F));
        Drawable verticalDivider = getResources().getDrawable(R.drawable.tool_material_vertical_divider);
        view.setDividerDrawable(verticalDivider);
        view.setShowDividers(SHOW_DIVIDER_MIDDLE);
        view.setOrientation(LinearLayout.HORIZONTAL);
        return view;
    }

    // Three cells per row with four 10dp gaps across the screen width
    private void computeSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        Resources resources = AppContextUtils.getApplication().getResources();
        int val = DensityUtil3.dpToPxWithMetrics(10.0F, resources.getDisplayMetrics());
        // For example, a 1080px screen at a density where 10dp is 30px gives (1080 - 120) / 3 =
        // 320px per cell.
        cellWidth = (screenWidth - val * 4) / 3;
        cellHeight = DensityUtil3.dpToPx(124.0F);
    }

    private void bindRow(int rowIndex, List<ToolTabStripMaterialUnit> rowMaterials) {
        List<MaterialCardCellLayout> cells = new ArrayList<>();

        // Reuse an existing row's cells, or create a new row of three cells
        LinearLayout rowLayout = null;
        // Reused rows hold only cells built below, so the cast to MaterialCardCellLayout matches
        // every child.
        if (rowIndex < rows.size()) {
            rowLayout = rows.get(rowIndex);
            if (rowLayout != null) {
                int count = rowLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    MaterialCardCellLayout cell = (MaterialCardCellLayout) rowLayout.getChildAt(i);
                    cells.add(cell);
                }
            }
        }

        if (null == rowLayout) {
            rowLayout = createRowLayout();
            // A new row always gets three cells, so cells holds three entries whichever branch
            // ran.
            ViewGroup.LayoutParams lp = new LayoutParams(cellWidth, cellHeight);
            for (int i = 0; i < 3; i++) {
                MaterialCardCellLayout cell = createCardCell();
                cells.add(cell);
                rowLayout.addView(cell, lp);
            }
            addView(rowLayout);
            rows.add(rowLayout);
        }
        // A reused row may have been set GONE by an earlier, shorter setData call.
        rowLayout.setVisibility(VISIBLE);

        // Here rows counts cells, not rows, and hides the field of the same name.
        int rows = cells.size();
        int materials = rowMaterials.size();

        for (int i = 0; i < rows; i++) {
            MaterialCardCellLayout cell = cells.get(i);
            if (i < materials) {
                ToolTabStripMaterialUnit material = rowMaterials.get(i);
                cell.setVisibility(VISIBLE);
                cell.bindData(material, true);
                cell.setTag(material);
                cell.setOnClickListener(this);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row
                // stays aligned with the full rows above it.
                cell.setVisibility(INVISIBLE);
            }
        }
    }

    public void setData(ArrayList<ToolTabStripMaterialUnit> tabStripMaterialUnits) {
        if (null == tabStripMaterialUnits || tabStripMaterialUnits.size() == 0) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);

        int size = tabStripMaterialUnits.size();
        // Counts the last, partial row too: seven materials give ceil(7/3) = 3 rows, bound to
        // sublists 0-3, 3-6 and 6-7.
        int fullRows = (int) Math.ceil(size * 1.0 / 3);
        for (int i = 0; i < fullRows; i++) {
            int start = i * 3;
            int end = i == fullRows - 1 ? size : (i + 1) * 3;
            List<ToolTabStripMaterialUnit> sub = tabStripMaterialUnits.subList(start, end);
            bindRow(i, sub);
        }
        // Rows from a longer earlier list stay attached but GONE; bindRow shows them again when it
        // reuses them.
        for (int i = fullRows; i < rows.size(); i++) {
            rows.get(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ToolTabStripMaterialUnit) {
            ToolTabStripMaterialUnit item = (ToolTabStripMaterialUnit) tag;
            String sAction = item.getsActionUrl();
            // A card with an empty action URL does nothing and reports no event.
            if (!TextUtils.isEmpty(sAction)) {
                UrlActionRouter.handleUrl(context, sAction);
                // index comes from setIndex, which the pager adapter calls with the page position.
                if(index==0){
                    EventReporter.onEvent("ToolMainDayRecommendTabItemClick");
                }
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
