/*
 * Binds MixImageItem rows of the horizontal sticker strip. Each row is an 80dp square cover with
 * 5dp side margins, loaded from a drawable resource for type 1 items or from the item URL for type
 * 0 items. For URL items the download icon shows only while StickerCache has no file for that URL.
 * The item whose id equals selectedId gets a 2dp colored border, and setSelectedId changes the
 * selection and rebinds every row. Clicks on item_root reach the owning layout as child clicks.
 */
package com.ixvera.ailove.biz.miximage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.miximage.StickerCache;
import com.ixvera.ailove.entity.MixImageItem;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;

public class MixImageHorizontalListAdapter extends BaseQuickAdapter<MixImageItem, MixImageHorizontalListAdapter.ViewHolder> {
    /**
     * Static, so every adapter instance shares the size last computed by a constructor: 80dp
     * converted to pixels.
     */
    private static int itemWidth;
    private static int itemHeight;

    /**
     * Starts at -100 so no row has a border until setSelectedId is called, unless an item's id is
     * -100.
     */
    private int selectedId = -100;
    public MixImageHorizontalListAdapter() {
        super(R.layout.mix_image_horizontal_list_item);
        itemWidth = ScreenUtils.dp2px(80);
        itemHeight = ScreenUtils.dp2px(80);
    }

    @Override
    protected void convert(ViewHolder helper, MixImageItem item) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.width  = itemWidth;
        layoutParams.height = itemHeight;
        layoutParams.leftMargin = ScreenUtils.dp2px(5);
        layoutParams.rightMargin = ScreenUtils.dp2px(5);
        helper.mCoverSdv.setLayoutParams(layoutParams);
        // The root is 10dp wider than the cover to hold the cover's 5dp left and right margins;
        // with an 80dp cover the root is 90dp wide.
        RelativeLayout.LayoutParams itemRootParams = new RelativeLayout. LayoutParams(itemWidth + ScreenUtils.dp2px(10), itemHeight);
        helper.mItemRoot.setLayoutParams(itemRootParams);

        // Subtracting the header count turns the adapter position into an index into the data
        // list.
        helper.position = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (item != null) {
            if(item.type == 1){
                ImageSelectorUtil.loadResource(helper.mCoverSdv, item.resId);
                helper.mDownloadIcon.setVisibility(View.GONE);
            } else if (item.type == 0){
                ImageSelectorUtil.loadPathDefaultSize(helper.mCoverSdv, item.url);
                if (StickerCache.hasCachedSticker(item.url)) {
                    helper.mDownloadIcon.setVisibility(View.GONE);
                } else {
                    helper.mDownloadIcon.setVisibility(View.VISIBLE);
                }
            }
            GenericDraweeHierarchy hierarchy = helper.mCoverSdv.getHierarchy();
            // Reuses the hierarchy's existing rounding params when present; otherwise it uses
            // zero-radius corners so that only the border shows.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if(roundingParams == null) {
                roundingParams = RoundingParams.fromCornersRadii(0.0f,0.0f,0.0f,0.0f);
            }
            if (selectedId == item.id) {
                roundingParams.setBorderWidth(ScreenUtils.dp2px(2));
                roundingParams.setBorderColor(0xFFFFCA2B);
            }else{
                // The border width is set in both branches because a recycled view could still
                // carry an earlier selection border.
                roundingParams.setBorderWidth(0f);
            }
            hierarchy.setRoundingParams(roundingParams);
        }

        helper.addOnClickListener(R.id.item_root);
    }

    public void setSelectedId(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseViewHolder {
        SimpleDraweeView mCoverSdv;
        ImageView mDownloadIcon;
        View mItemRoot;
        public int position;

        public ViewHolder(View view) {
            super(view);
            this.mItemRoot = view.findViewById(R.id.item_root);
            this.mCoverSdv = view.findViewById(R.id.mix_img_sdv);
            this.mDownloadIcon = view.findViewById(R.id.download_icon);
        }
    }
}
