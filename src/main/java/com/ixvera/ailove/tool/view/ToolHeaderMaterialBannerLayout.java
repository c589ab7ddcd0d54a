/*
 * Builds a header made of a banner strip above a grid of category cells, five to a row, filled
 * from a MainProto request. loadMainData sends the request tagged with this view's hash code, and
 * MainDataCallback passes the response to setBanner and setMaterialCellItems. The collapsed grid
 * holds up to nine categories, plus a toggle cell when there are ten or more; placed categories
 * are removed from the list, and on the first expand buildFoldableRows turns what is left into
 * extra rows. The fields expanded, rows and hiddenViews hold the fold state that updateExpandState
 * applies, and a reload resets that state.
 */
package com.ixvera.ailove.tool.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.MainBanner;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.entity.MainRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MainProto;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolHeaderMaterialBannerLayout extends LinearLayout implements View.OnClickListener{
    private Activity activity;
    private ToolBannerLayout bannerView;
    private View topDivider;
    private View expandDivider;
    private View foldDivider;
    /**
     * Spacers that are shown only while the grid is expanded; setMaterialCellItems removes them
     * from the layout and clears the list on each reload.
     */
    private ArrayList<View> hiddenViews;

    private int iconWidth;
    private int iconHeight;
    private int itemWidth;
    private int itemHeight;
    private LinearLayout topRow;
    private LinearLayout bottomRow;
    /**
     * Extra rows built on the first expand from the categories the collapsed grid did not use;
     * null or empty until then.
     */
    private ArrayList<LinearLayout> rows;
    /**
     * The list from the last response, shortened in place as cells are placed, so after
     * setMaterialCellItems it holds only the overflow.
     */
    private List<MainCategory> categories;
    private boolean expanded = false;

    public ToolHeaderMaterialBannerLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderMaterialBannerLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * computeSizes must run before any row or cell is made, because createRow and getParam read
     * its sizes. The banner and the top divider are the first two children, so every row lands
     * below them.
     */
    public ToolHeaderMaterialBannerLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        computeSizes();
        activity = AppContextUtils.getActivityFromContext(context);
        hiddenViews = new ArrayList<>();
        initBanner();
    }

    /**
     * The spacer after a row is tracked as foldable: with hidden set to true it starts GONE and
     * then follows the fold state.
     */
    private void addRow(LinearLayout row,boolean hasSpacer,boolean hidden){
        addView(row);
        if (hasSpacer) {
            addFoldableView(createSpacer(), hidden);
        }
    }

    private void addFoldableView(View view,boolean hidden){
        addView(view);
        view.setVisibility(hidden ? GONE : VISIBLE);
        if (hidden) {
            hiddenViews.add(view);
        }
    }

    /**
     * Rows are built only on the first expand and then kept, so later toggles only change
     * visibility. The fold divider is appended after the new rows so that it sits at the bottom.
     */
    private void toggleExpanded(View view) {
        if (!expanded && (rows == null || rows.size() == 0)) {
            buildFoldableRows();
            ensureFoldDivider();
            addView(foldDivider);
        }
        expanded = !expanded;
        updateExpandState();
    }

    private View createDivider(int height){
        View divider = new View(activity);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,height));
        divider.setBackgroundResource(R.color.bg_tool_banner_material_color);
        return divider;
    }

    /**
     * Six built-in categories with local icons, used when a cached response failed or had no data.
     * Six categories fill the top row and put one cell plus four placeholders in the bottom row,
     * with no toggle cell.
     */
    private ArrayList<MainCategory> getDefaultCategories() {
        ArrayList<MainCategory> defaultCategories = new ArrayList<>();
        MainCategory category = new MainCategory();
        category.type = "ERGAO";
        category.name = "恶搞类";
        category.url = "categoryList.html?action=clist&cid=ERGAO&ctitle=%E6%81%B6%E6%90%9E%E7%B1%BB";
        category.iconId = R.drawable.category_egao_ic;
        defaultCategories.add(category);
        MainCategory love = new MainCategory();
        love.type = "LOVE";
        love.name = "表白类";
        love.url = "categoryList.html?action=clist&cid=LOVE&ctitle=%E8%A1%A8%E7%99%BD%E7%B1%BB";
        love.iconId = R.drawable.category_love_ic;
        defaultCategories.add(love);
        MainCategory weixin = new MainCategory();
        weixin.type = "WEIXIN";
        weixin.name = "微信红包";
        weixin.url = "categoryList.html?action=weixin&cid=WEIXIN&ctitle=%E5%BE%AE%E4%BF%A1%E7%BA%A2%E5%8C%85";
        weixin.iconId = R.drawable.category_weixin_ic;
        defaultCategories.add(weixin);
        MainCategory game = new MainCategory();
        game.type = "LOL";
        game.name = "游戏类";
        game.url = "categoryList.html?action=clist&cid=LOL&ctitle=%E6%B8%B8%E6%88%8F%E7%B1%BB";
        game.iconId = R.drawable.category_game_ic;
        defaultCategories.add(game);
        MainCategory rich = new MainCategory();
        rich.type = "XUANFU";
        rich.name = "炫富类";
        rich.url = "categoryList.html?action=clist&cid=XUANFU&ctitle=%E7%82%AB%E5%AF%8C%E7%B1%BB";
        rich.iconId = R.drawable.category_rich_ic;
        defaultCategories.add(rich);
        MainCategory certificate = new MainCategory();
        certificate.type = "CERT";
        certificate.name = "证书类";
        certificate.url = "categoryList.html?action=clist&cid=CERT&ctitle=%E8%AF%81%E4%B9%A6%E7%B1%BB";
        certificate.iconId = R.drawable.category_certificate_ic;
        defaultCategories.add(certificate);
        return defaultCategories;
    }

    private LinearLayout createRow(){
        LinearLayout row = new LinearLayout(activity);
        row.setBackgroundResource(R.color.bg_tool_banner_material_color);
        row.setOrientation(HORIZONTAL);
        // Rows take itemHeight from computeSizes; with getParam widths, five cells span the screen
        // width less 20dp, centred by the gravity.
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /**
     * A null category gives an invisible placeholder with a null tag, which onClick ignores; a
     * real category is stored as the tag that onClick reads.
     */
    private ToolHeaderMaterialCellLayout createCell(MainCategory category){
        ToolHeaderMaterialCellLayout item = new ToolHeaderMaterialCellLayout(activity);
        item.setIconSize(iconWidth,iconHeight);
        item.setTag(category);
        item.setData(category);
        item.setOnClickListener(this);
        return item;
    }

    private View createSpacer() {
        View spacer = new View(activity);
        spacer.setBackgroundResource(R.color.bg_tool_banner_material_color);
        int spacerHeight = DensityUtil3.dpToPx(11f);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, spacerHeight));
        return spacer;
    }

    /**
     * Applies expanded to the extra rows, the hidden spacers and both dividers, showing the expand
     * divider only while collapsed and the fold divider only while expanded. Nothing changes until
     * rows exist.
     */
    private void updateExpandState() {
        if (rows != null && rows.size() > 0) {
            int rowVisible = expanded ? VISIBLE : GONE;
            for (LinearLayout row : rows) {
                row.setVisibility(rowVisible);
            }
            if (expandDivider != null) {
                expandDivider.setVisibility(expanded ? GONE : VISIBLE);
            }
            if (foldDivider != null) {
                foldDivider.setVisibility(expanded ? VISIBLE : GONE);
            }
            if (hiddenViews != null && hiddenViews.size() > 0) {
                int hiddenViewVis = expanded ? VISIBLE : GONE;
                for (View view : hiddenViews) {
                    view.setVisibility(hiddenViewVis);
                }
            }
        }
    }

    /**
     * Created once and reused; setMaterialCellItems detaches it and appends it again, so it always
     * follows the last grid row.
     */
    private void ensureExpandDivider(){
        if (expandDivider == null) {
            expandDivider = createDivider(DensityUtil3.dpToPx(22f));
        }
    }

    private void ensureFoldDivider(){
        if (foldDivider == null) {
            foldDivider = createDivider(DensityUtil3.dpToPx(22f));
        }
    }

    private void initBanner() {
        bannerView = new ToolBannerLayout(activity);
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        // The banner height is 27% of the screen width; for example, a 1080-pixel screen gives
        // (int) 291.6 = 291.
        int h = (int)(0.27*screenWidth);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,h);
        bannerView.setLayoutParams(param);
        topDivider = createDivider(DensityUtil3.dpToPx(10f));
        topDivider.setVisibility(VISIBLE);
        addView(bannerView);
        addView(topDivider);
    }

    private void computeSizes() {
        int width = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        iconWidth = iconHeight = DensityUtil3.dpToPx(45f);
        // Five cells share the screen width less 20dp. If 20dp is 60 pixels on a 1080-pixel
        // screen, each cell is 1020 / 5 = 204 pixels wide. Cell height is the 45dp icon plus 16dp
        // for the name.
        itemWidth = (width - DensityUtil3.dpToPx(20f)) / 5;
        itemHeight = iconWidth + DensityUtil3.dpToPx(16f);
    }

    private void removeDividers(){
        if (expandDivider != null) {
            removeView(expandDivider);
        }
        if (foldDivider != null) {
            removeView(foldDivider);
        }
    }

    /**
     * The banner strip is shown only when the list has entries, which are passed on with type 2;
     * otherwise the strip is hidden and its content is left as it was.
     */
    private void setBanner(ArrayList<MainBanner> chuangyi_msg_banner) {
        int visibility = (chuangyi_msg_banner != null && chuangyi_msg_banner.size() > 0) ? View.VISIBLE : View.GONE;
        if (visibility == View.VISIBLE) {
            bannerView.setBanners(chuangyi_msg_banner, 2);
        }
        bannerView.setVisibility(visibility);
    }

    /**
     * Uses the same hash-code tag as loadMainData, so the load that method started is cancelled.
     */
    public void cancelLoad(){
        RequestFactory.cancelByTag(this.hashCode());
    }

    public void loadMainData() {
        RequestFactory.createTagged(hashCode(), new MainProto()).execute(CachePolicy.CACHE_NET, new MainDataCallback(this));
    }

    /**
     * Holds the layout through WeakHolder, so a response that arrives after the view is gone finds
     * a null reference and is dropped.
     */
    private static class MainDataCallback extends WeakHolder<ToolHeaderMaterialBannerLayout> implements ProtoCallback2 {

        public MainDataCallback(ToolHeaderMaterialBannerLayout toolHeaderMaterialBannerLayout) {
            super(toolHeaderMaterialBannerLayout);
        }

        @Override
        public void onResponse(ProtoResponse protoResponse) {
            ToolHeaderMaterialBannerLayout layout = getReference();
            if (null != layout) {
                MainRsp data = protoResponse.getData(MainProto.class);
                // Fall back to the built-in categories when the cached response is unusable
                if ((protoResponse.code < 0 || null == data) && protoResponse.from == DataFrom.Cache) {
                    // Setting code to 1 lets the default data pass the check below. A failed
                    // response that did not come from cache gets no fallback and is ignored.
                    protoResponse.code = 1;
                    data = new MainRsp();
                    data.category = layout.getDefaultCategories();
                }
                if (protoResponse.code >= 0 && null != data) {
                    layout.setBanner(data.banner);
                    layout.setMaterialCellItems(data.category);
                }
            }
        }
    }

    /**
     * Rebuilds the collapsed grid and resets it to collapsed. Old extra rows, hidden spacers and
     * both dividers are detached first, while topRow and bottomRow are reused but emptied. The
     * incoming list is consumed: placed categories are removed, and the rest stay for
     * buildFoldableRows. A null or empty list only hides the two fixed rows.
     */
    private void setMaterialCellItems(List<MainCategory> categories){
        this.categories = categories;
        expanded = false;
        if (this.categories != null && this.categories.size() > 0) {
            removeDividers();
            ensureExpandDivider();
            if (rows != null) {
                for (LinearLayout row : rows) {
                    row.removeAllViews();
                    this.removeView(row);
                }
                rows.clear();
            }
            if (hiddenViews != null) {
                for (View view : hiddenViews) {
                    removeView(view);
                }
                hiddenViews.clear();
            }
            if (topRow == null) {
                topRow = createRow();
                addRow(topRow, true, false);
            } else {
                topRow.removeAllViews();
            }
            // The bottom row is needed only for more than five categories. When it is reused, its
            // old hidden spacer was just removed along with hiddenViews, so a new one is added.
            if (this.categories.size() > 5) {
                if (bottomRow == null) {
                    bottomRow = createRow();
                    addRow(bottomRow, true, true);
                } else {
                    bottomRow.removeAllViews();
                    View spacer = createSpacer();
                    addFoldableView(spacer, true);
                }
            }
            // The expand divider goes last, below the rows, and is visible in the collapsed state.
            expandDivider.setVisibility(VISIBLE);
            this.addView(expandDivider);
            int top = 0;
            int bottom;
            LinearLayout.LayoutParams param = getParam();
            ToolHeaderMaterialCellLayout item;
            // The first five go to the top row, the next four to the bottom row, the tenth slot is the "more" toggle;
            // placed categories are removed so the rest can be shown when expanded
            Iterator<MainCategory> iterator = this.categories.iterator();
            for (bottom = 0; iterator.hasNext() && bottom < 10; bottom++) {
                MainCategory category = iterator.next();
                if (bottom < 5){
                    item = createCell(category);
                    topRow.addView(item, param);
                    iterator.remove();
                }else if (bottom == 9) {
                    MainCategory moreCategory = new MainCategory();
                    moreCategory.type = "-1";
                    moreCategory.name = "更多";
                    moreCategory.iconId = R.drawable.tool_fold_state_bg;
                    item = createCell(moreCategory);
                    if (bottomRow != null && item != null) {
                        bottomRow.addView(item, param);
                    }
                } else {
                    item = createCell(category);
                    if (bottomRow != null && item != null) {
                        bottomRow.addView(item, param);
                    }
                    iterator.remove();
                }
            }
            // bottom now counts the slots visited. Five or fewer means only the top row is used,
            // and it is padded to five; otherwise the bottom row is padded to ten slots. Example:
            // seven categories give bottom = 7 and three placeholders in the bottom row; ten or
            // more give bottom = 10 and no padding.
            if(bottom <= 5){
                top = 1;
            }
            int addEmpty = top != 0 ? 5 - bottom : 10 - bottom;
            addEmptyCells(top != 0 ? topRow : bottomRow, addEmpty, param);
            setCellItemVisibility(bottom);
        } else {
            setCellItemVisibility(0);
        }
    }

    /**
     * Lays the remaining categories into rows of five. Example: seven remaining give ceil(7 / 5) =
     * 2 rows, the first holding indices 0 to 4 and the last holding 5 and 6 plus three
     * placeholders. Every row except the last gets a spacer, and all of those spacers go into
     * hiddenViews.
     */
    private void buildFoldableRows(){
        if (this.categories != null && this.categories.size() > 0) {
            if(rows == null){
                rows = new ArrayList<>();
            }
            int category = this.categories.size();
            int row = (int) Math.ceil(this.categories.size() / 5.0);
            LinearLayout.LayoutParams param = getParam();
            for (int i = 0; i < row; i++) {
                LinearLayout linearLayout = createRow();
                ToolHeaderMaterialCellLayout item;
                int cellEnd = (i == row - 1) ? category : (i + 1) * 5;
                int j = i * 5;
                int index = 0;
                while (j < cellEnd) {
                    index++;
                    item = createCell(this.categories.get(j));
                    linearLayout.addView(item, param);
                    j++;
                }
                if (i == row - 1) {
                    addEmptyCells(linearLayout, 5 - index, param);
                }

                // Rows are added visible; toggleExpanded sets expanded right afterwards, and
                // updateExpandState then applies it.
                addRow(linearLayout, i != row - 1, true);
                rows.add(linearLayout);
            }
        }
    }

    private void addEmptyCells(LinearLayout row,int count,LinearLayout.LayoutParams param){
        for (int index = 0;index < count;index++){
            ToolHeaderMaterialCellLayout view = createCell(null);
            row.addView(view,param);
        }
    }

    /**
     * Runs before toggleExpanded, so it reads the old state: when collapsed it gives the toggle
     * cell its collapse label and icon, and when expanded it restores the more label and fold
     * icon. The tag is not changed, so the cell still carries type -1.
     */
    private void setExpendIconBg(View v) {
        if (v instanceof ToolHeaderMaterialCellLayout) {
            ToolHeaderMaterialCellLayout moreCell = (ToolHeaderMaterialCellLayout) v;
            MainCategory category = new MainCategory();
            category.type = "-1";
            category.name = expanded ? "更多" : "收起";
            category.iconId = expanded ? R.drawable.tool_fold_state_bg : R.drawable.tool_expend_state_bg;
            moreCell.setData(category);
        }
    }

    private LinearLayout.LayoutParams getParam(){
        return new LayoutParams(itemWidth, itemHeight);
    }

    /**
     * Shows the top row when any slot was used and the bottom row only past five slots, matching
     * the loop counter in setMaterialCellItems.
     */
    private void setCellItemVisibility(int count){
        if (topRow != null) {
            topRow.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        if (bottomRow != null) {
            bottomRow.setVisibility(count > 5 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof MainCategory) {
            MainCategory category = (MainCategory) tag;
            // Type -1 marks the toggle cell; real categories are opened through their URL.
            if ("-1".equals(category.type)){
                setExpendIconBg(v);
                toggleExpanded(v);
                MobclickAgent.onEvent(activity, "bicategorylist", "全部");
            } else {
                UrlActionRouter.handleUrl(activity, category.url);
            }
        }
    }

    /**
     * @see ToolBannerLayout#setPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener){
        bannerView.setPageChangeListener(listener);
    }
}
