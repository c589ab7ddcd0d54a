/*
 * Binds material items into a two-column staggered grid and opens a full preview when an item or
 * its cover is tapped. On each bind, convert sizes the item container and the cover from the
 * screen width and the image's height-to-width ratio, then loads the resized image URL. The ratio
 * is computed from the item's original dimensions and kept in a static cache keyed by item id.
 * Clicks pass a fast-click guard and a bounds check, then openPreview asks the load-more provider
 * for paging state; without a provider, or when it returns null, no preview opens.
 */
package com.ixvera.ailove.materiallibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vi.baseapi.service.image.IImageService;
import com.vi.basesdk.util.ClickUtil;
import com.vi.baseui.utils.PlaceholderColorUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.yy.mobile.util.log.MLog;

import app.axis.AxisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Staggered list adapter.
 */
public class MaterialLibRvAdapter
        extends BaseQuickAdapter<TuKuDetail, MaterialLibRvAdapter.MaterialLibViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used to read display metrics in the constructor and as the launching activity for the
     * preview.
     */
    private Activity activity;

    private int screenWidth;
    private int screenHeight;

    /**
     * Static, so every adapter instance shares these ratios and they outlive any single adapter; a
     * stored 0 counts as missing and is recomputed on the next lookup.
     */
    private static final Map<Integer, Double> ratioCache = new HashMap<>();

    /**
     * Both paddings are dpToPx(0), which is (int)(0 + 0.5) = 0, so the column width formula
     * reduces to screenWidth / 2.
     */
    private final int sidePadding;

    private final int columnGap;

    /**
     * Passed unchanged to the preview activity.
     */
    private String source;
    /**
     * Set via setLoadMoreProvider; while it is null, openPreview does nothing.
     */
    private IItemClickLoadMoreData loadMoreProvider;

    public MaterialLibRvAdapter(Activity context, String source) {
        super(R.layout.material_lib_rv_item_layout);
        activity = context;
        this.source = source;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        sidePadding = dpToPx(activity, 0);
        columnGap = dpToPx(activity, 0);

        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel, e.g. 2.6 px
     * becomes 3.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) +
                0.5);
    }

    /**
     * Gives the cover its column's width: on a 1080 px screen with zero gap and padding that is
     * 540, a ratio of 1.5 makes it 810 high, and a ratio of 0 falls back to 540.
     */
    private void sizeCoverView(Activity context, View cover, TuKuDetail item) {
        ViewGroup.LayoutParams imgcl = cover.getLayoutParams();
        imgcl.width = (screenWidth - columnGap * 3 - sidePadding * 1) / 2;

        double imageAspect = getAspectRatio(context, item);
        if (imageAspect > 0) {
            imgcl.height = (int) (imgcl.width * imageAspect);
        } else {
            // default when image aspect not available
            imgcl.height = screenWidth / 2;
        }
    }

    /**
     * Sizes the whole item like the cover, plus toPixels(0), which adds 0, so container and cover
     * end up the same size.
     */
    private void sizeItemView(Activity context, View container, TuKuDetail item) {
        ViewGroup.LayoutParams cl = container.getLayoutParams();
        // container contains 2 items per row
        cl.width = (screenWidth - columnGap * 3 - sidePadding * 1) / 2;

        double imageAspect = getAspectRatio(context, item);
        if (imageAspect > 0) {
            int itemWidth = cl.width;

            cl.height = ((int) (itemWidth * imageAspect) + toPixels(0));
        } else {
            // default when image aspect not available
            cl.height = (screenWidth / 2 + toPixels(0));
        }
    }

    /**
     * Height to width ratio of the item's original image, cached by item id.
     */
    private double getAspectRatio(Activity context, TuKuDetail item) {
        Double imageAspect = ratioCache.get(item.sId);

        // A cached 0 comes from a zero width, so it is recomputed each time rather than reused.
        if (imageAspect == null || imageAspect == 0d) {

            imageAspect = computeRatio(context, item.img_original_width, item.img_original_height);

            ratioCache.put(item.sId, imageAspect);
        }

        return imageAspect;
    }

    /**
     * The placeholder color is picked from the adapter position and shows until the image arrives.
     */
    private void loadCover(MaterialLibViewHolder helper, TuKuDetail entry, int position) {
        ImageView cover = helper.getView(R.id.cover_sdv);
        AxisService.INSTANCE.get(IImageService.class)
                .loadUrl(Uri.parse(entry.img_resize).toString(),
                        cover,
                        PlaceholderColorUtil.INSTANCE.getPlaceholderColor(helper.getAdapterPosition()),
                        true, true, -1);
    }

    /**
     * Sizing runs before the image load so the views already have their final dimensions; the
     * entry is then stored on the holder.
     */
    private void bindItem(MaterialLibViewHolder helper, TuKuDetail entry, int position) {
        View view = helper.getView(R.id.item_layout);
        sizeItemView(((Activity) mContext), view, entry);

        View coverView = helper.getView(R.id.cover_sdv);
        sizeCoverView(((Activity) mContext), coverView, entry);

        loadCover(helper, entry, position);

        helper.setAssociatedObject(entry);
    }


    /**
     * Called by BaseQuickAdapter for each bound item; registering the cover as a clickable child
     * routes cover taps to onItemChildClick rather than onItemClick.
     */
    @Override
    protected void convert(MaterialLibViewHolder helper, TuKuDetail item) {
        MLog.info(BaseQuickAdapter.TAG, "#convert getLayoutPosition():" + helper.getLayoutPosition());
        bindItem(helper, item, helper.getPosition());

        addChildClickListeners(helper);
    }

    /**
     * Open preview.
     *
     * @param position Focused index.
     */
    public void openPreview(int position) {
        // Negative, past-the-end or empty-list indexes are ignored.
        if (position >= 0 && !mData.isEmpty() && position < mData.size()) {
            MorePreviewData data = null;
            if (loadMoreProvider != null) {
                data = loadMoreProvider.getMorePreviewData();
            }
            if (data != null) {
                // The whole current list goes to the preview with the tapped index, the provider's
                // paging state and the source.
                MaterialPreviewActivity.start(activity, (ArrayList<TuKuDetail>) mData, position, data, source);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A fast repeat tap is dropped before any preview opens.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (position >= 0 && !mData.isEmpty() && position < mData.size()) {
            openPreview(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Checks only the lower bound and non-emptiness here; openPreview itself rejects indexes
        // past the end.
        if (position >= 0 && mData.size() > 0) {
            openPreview(position);
        }
    }

    private void addChildClickListeners(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.cover_sdv);
    }

    private int toPixels(int dp) {
        return dpToPx(mContext, dp);
    }

    /**
     * Height over width as a double, e.g. 600x900 gives 1.5. A width of 0 gives 0, so the
     * default height is used.
     */
    private double computeRatio(Activity context, int width, int height) {
        return width == 0 ? 0d : (height / (width * 1.0d));
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEmpty2() {
        return getData().isEmpty();
    }

    class MaterialLibViewHolder extends BaseViewHolder {
        MaterialLibViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setLoadMoreProvider(IItemClickLoadMoreData loadMoreProvider) {
        this.loadMoreProvider = loadMoreProvider;
    }


    /**
     * Provider for load more callback.
     */
    interface IItemClickLoadMoreData {
        /**
         * Returns the paging state handed to the preview; a null result stops openPreview from
         * starting it.
         */
        MorePreviewData getMorePreviewData();
    }
}
