/*
 * Shows a horizontally scrolling strip of material tiles, each an image, a type tag and a caption,
 * sized so that about four tiles span the screen. The constructor inflates the layout, computes
 * the shared tile width and attaches the adapter. The response callback takes the first strip of a
 * tab-strip response, numbers its units and hands them to the adapter, then fixes this layout's
 * height to the tile height. The adapter's getView reads that same static width for every tile,
 * and a tap on a tile routes its action URL.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.ToolMaterialTabStripRsp;
import com.ixvera.ailove.entity.ToolTabStripMaterial;
import com.ixvera.ailove.entity.ToolTabStripMaterialUnit;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.RecommendTabStripProto;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.BiHorizontalListView;

import java.util.ArrayList;

public class MainHeaderMaterialHlvLayout extends LinearLayout {
    private Context context;
    private BiHorizontalListView listView;
    private MaterialHlvAdapter adapter;
    /**
     * Static, so every instance and both nested classes share one value; each constructor call
     * overwrites it, and the adapter and callback read whatever was set last.
     */
    public static int itemWidth;

    public MainHeaderMaterialHlvLayout(Context context) {
        this(context, null);
    }

    /**
     * Reserves 10dp per visible item, splits the remaining screen width into 11 parts and keeps 3
     * of them, using integer division. Example: a 1080px screen at density 3 gives a space of 30,
     * so 1080 - 4*30 = 960, then 960 / 11 = 87, and the width is 261px.
     */
    private int calcItemWidth(int itemCount) {
        int screenWidth = ScreenUtils.getScreenWidth(AppContextUtils.getApplication());
        int space = DensityUtil3.dpToPxWithMetrics(10, AppContextUtils.getApplication().getResources().getDisplayMetrics());
        int width = screenWidth - itemCount * space;
        int i = width / 11;
        return i * 3;
    }

    public MainHeaderMaterialHlvLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.main_header_hlv_layout, this);
        listView = findViewById(R.id.material_hlv);
        int visibleItemCount = 4;
        itemWidth = calcItemWidth(visibleItemCount);
        adapter = new MaterialHlvAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Handles the tab-strip response for a layout held through WeakHolder; when getReference
     * returns null the response is dropped.
     */
    private static class MaterialHlvResponseCallback extends WeakHolder<MainHeaderMaterialHlvLayout> implements ProtoCallback2 {

        protected MaterialHlvResponseCallback() {
            super(null);
        }

        @Override
        public void onResponse(ProtoResponse response) {
            MainHeaderMaterialHlvLayout holder = getReference();
            if (null == holder) {
                return;
            }

            // 无网络时来自网络的回调不处理
            if (ErrorCode.CODE_NO_NETWORK == response.code && DataFrom.Net == response.from) {
                return;
            }

            ToolMaterialTabStripRsp rsp = response.getData(RecommendTabStripProto.class);
            // A non-empty response shows the layout and uses only its first strip; any further
            // strips are ignored.
            if (null != rsp && rsp.size() > 0) {
                holder.setVisibility(VISIBLE);
                ToolTabStripMaterial stripMaterial = rsp.get(0);
                ArrayList<ToolTabStripMaterialUnit> materialList = stripMaterial.getsMaterialList();

                if (null != materialList && materialList.size() > 0) {
                    // Each unit's item id is set to its list index, which getView compares with
                    // getCount() - 1 to give the last tile its wider trailing space.
                    for (int i = 0; i < materialList.size(); ++i) {
                        ToolTabStripMaterialUnit unit = materialList.get(i);
                        unit.setItemId(i);
                    }

                }
                // The list goes to the adapter as is, including when it is null or empty.
                holder.adapter.updateItems(materialList, true);

                // The height is the square image side plus 48dp for margins and caption, which
                // matches the height each tile sets for itself in getView.
                holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth + DensityUtil2.dip2px(holder.context, 48)));
                return;
            }

            // Only an empty network result hides the strip; an empty cache result leaves
            // visibility unchanged, so a later network response can still decide.
            if (DataFrom.Net == response.from) {
                holder.setVisibility(GONE);
                return;
            }
        }
    }

    /**
     * Binds each unit to a recycled tile view and recomputes every tile size on each bind from the
     * static itemWidth.
     */
    private static class MaterialHlvAdapter extends BaseDataAdapter<ToolTabStripMaterialUnit> {
        private Context adapterContext;

        public MaterialHlvAdapter(Context ctx) {
            super(ctx);
            adapterContext = ctx;
        }

        /**
         * Caches the tile's child views; the constructor stores the holder as the view's tag so a
         * recycled convertView can be unwrapped in getView without repeated lookups.
         */
        static class MaterialHlvViewHolder {
            public ImageView typeTagView;
            public View layoutView;
            public View imageContainer;

            public SimpleDraweeView image;
            public TextView titleView;

            MaterialHlvViewHolder(View view) {
                typeTagView = view.findViewById(R.id.type_tag_iv);
                layoutView = view.findViewById(R.id.view_layout);
                imageContainer = view.findViewById(R.id.img_rl);
                image = view.findViewById(R.id.img_sdv);
                titleView = view.findViewById(R.id.title_tv);
                view.setTag(this);
            }
        }

        /**
         * Chooses the tag background from the category type, ignoring case: video and
         * local_sdk_video share one drawable, while gif and emoji each have their own. A null unit
         * leaves the tag untouched.
         */
        private void applyTypeBackground(MaterialHlvViewHolder holder, ToolTabStripMaterialUnit unit) {
            if (null != unit) {
                String cateType = unit.cateType();

                if ("video".equalsIgnoreCase(cateType) || "local_sdk_video".equalsIgnoreCase(cateType)) {
                    holder.typeTagView.setBackgroundResource(R.drawable.material_type_video_bg);
                } else if ("gif".equalsIgnoreCase(cateType)) {
                    holder.typeTagView.setBackgroundResource(R.drawable.material_type_gift_bg);
                }
                else if ("emoji".equalsIgnoreCase(cateType)) {
                    holder.typeTagView.setBackgroundResource(R.drawable.material_type_emoji_bg);
                } else {
                    // Clearing the background is needed because tiles are recycled and could
                    // otherwise keep the tag of a previous unit.
                    holder.typeTagView.setBackgroundResource(0);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MaterialHlvViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.material_img_title_layout, parent, false);
                viewHolder = new MaterialHlvViewHolder(convertView);
            } else {
                viewHolder = (MaterialHlvViewHolder) convertView.getTag();
            }

            // A null unit leaves the recycled view exactly as it was last bound.
            final ToolTabStripMaterialUnit unit = items.get(position);
            if (null != unit) {
                ImageSelectorUtil.loadPathDefaultSize(viewHolder.image, unit.imgUrl());
                applyTypeBackground(viewHolder, unit);
                viewHolder.titleView.setText(unit.imgDesc());

                ViewGroup.LayoutParams params = viewHolder.layoutView.getLayoutParams();

                // The last tile gets 20dp over the image width instead of 10dp. With the 10dp left
                // margin on image and title, that leaves 10dp of trailing space after the final
                // image. Example: with itemWidth 261 at density 3, an ordinary tile is 291px wide
                // and the last one is 321px.
                if (getCount() - 1 == unit.getItemId()) {
                    params.width = itemWidth + DensityUtil2.dip2px(context, 20);
                } else {
                    params.width = itemWidth + DensityUtil2.dip2px(context, 10);
                }
                params.height = itemWidth + DensityUtil2.dip2px(context, 48);
                viewHolder.layoutView.setLayoutParams(params);

                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) viewHolder.imageContainer.getLayoutParams();
                imageParams.leftMargin = DensityUtil2.dip2px(context, 10);
                imageParams.width = itemWidth;
                imageParams.height = itemWidth;
                imageParams.topMargin = DensityUtil2.dip2px(context, 15);
                viewHolder.imageContainer.setLayoutParams(imageParams);

                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
                titleParams.leftMargin = DensityUtil2.dip2px(context, 10);
                titleParams.width = itemWidth;
                titleParams.bottomMargin = DensityUtil2.dip2px(context, 14);
                viewHolder.titleView.setLayoutParams(titleParams);

                // A new listener is set on each bind so the click always uses the unit now shown;
                // an empty action URL does nothing.
                viewHolder.layoutView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = unit.getsActionUrl();
                        if (!TextUtils.isEmpty(url)) {
                            UrlActionRouter.handleUrl(adapterContext, url);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
