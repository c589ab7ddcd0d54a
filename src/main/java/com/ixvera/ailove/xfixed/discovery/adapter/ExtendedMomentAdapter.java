/*
 * Binds a mixed list of wrapped feed rows, choosing a layout per item type code and a binding
 * routine per type in convert. Material rows and ad rows are bound by helper binder objects that
 * are created once per item view and kept in the view's tag, so recycled views reuse them. The
 * adapter shares its context, itself and pageType with those binders, and exposes one click
 * listener that rows of type 7 forward to at click time.
 */
package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.R;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.xfixed.discovery.bean.FromType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ExtendedMomentAdapter extends BaseMultiItemQuickAdapter<listitem.ListItemWrapper, BaseViewHolder> {

    private Context context;

    private Set<View> views = new HashSet<>();

    /**
     * Handed to every MomentAdHolder this adapter creates.
     */
    private int pageType = -2;

    /**
     * Copied into an ad holder only when that holder is first created, so a later setFromType does
     * not reach holders already cached on views.
     */
    private FromType fromType = FromType.NULL;

    private boolean showLastPosition = false;

    public ExtendedMomentAdapter(Context c, int type) {
        this(c, type, null);
    }

    public ExtendedMomentAdapter(Context c, int type, ArrayList<listitem.ListItemWrapper> listItems) {
        super(listItems);
        this.context = c;
        this.pageType = type;
        // Each call pairs a type code from getItemType with a layout; codes 1 and 5 share one
        // layout, and codes 1, 3, 5 and 6 get a layout but convert binds nothing for them.
        addItemType(1, R.layout.moment_item);
        addItemType(8, R.layout.extend_moment_item_custom_material_list);
        addItemType(2, R.layout.extend_moment_item_used_material_list);
        addItemType(3, R.layout.extend_moment_item_user_emoticon_list);
        addItemType(5, R.layout.moment_item);
        addItemType(0, R.layout.section_title);
        addItemType(4, R.layout.material_list_card_item_layout_wrapper);
        addItemType(6, R.layout.extend_moment_item_empty_moment_list);
        addItemType(7, R.layout.last_position_view);
        addItemType(9, R.layout.moment_ad_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, listitem.ListItemWrapper item) {
        View itemView = helper.getConvertView();
        int position = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case 0:
                bindSectionTitle(itemView, position, item);
                break;
            case 2:
                RecommendedMaterialBinder.bind(this.context, this, itemView, position, item);
                break;
            case 4:
                bindCardItem(itemView, position, item);
                break;
            case 7:
                showLastPosition = true;
                bindClickListener(itemView, position, item);
                break;
            case 8:
                MaterialCardBinder.bind(this.context, this, itemView, position, item);
                break;
            case 9:
                bindAdItem(itemView, position, item);
                break;
        }
    }

    private void bindSectionTitle(View itemView, int position, listitem.ListItemWrapper item) {
        listitem.HeaderItem d = (listitem.HeaderItem) item.getData(0);
        // A missing header leaves the recycled row showing whatever it showed before.
        if (d != null) {
            ((TextView) itemView.findViewById(R.id.title)).setText(d.title);
            itemView.findViewById(R.id.divider).setVisibility(d.showDivider ? View.VISIBLE : View.GONE);
            // The more button is INVISIBLE rather than GONE, so it keeps its space and the title
            // layout does not shift.
            itemView.findViewById(R.id.btn_more).setVisibility(d.showMore ? View.VISIBLE : View.INVISIBLE);
            itemView.findViewById(R.id.btn_more).setOnClickListener(d.moreClickListener);
        }
    }

    private void bindAdItem(View itemView, int position, listitem.ListItemWrapper item) {
        MomentAdHolder holder;
        // A holder cached in the tag means initViews and init already ran for this view; only the
        // data is rebound.
        if (itemView.getTag() instanceof MomentAdHolder) {
            holder = (MomentAdHolder) itemView.getTag();
        } else {
            holder = new MomentAdHolder(context, this, pageType);
            holder.initViews(itemView);
            holder.init();
            holder.setFromType(this.fromType);
            itemView.setTag(holder);
        }
        holder.bindAdItem(item, position);
        // An exposure event is sent on every bind, so scrolling a row off and back reports it
        // again, with the adapter position as the value.
        UserStatHelper.reportEventWithKeyValue("FeedAdsExposure", "Community", String.valueOf(position));
    }

    private void bindCardItem(View itemView, int position, listitem.ListItemWrapper item) {
        MaterialPairBinder holder;
        if (itemView.getTag() instanceof MaterialPairBinder) {
            holder = (MaterialPairBinder) itemView.getTag();
        } else {
            holder = new MaterialPairBinder(context, this);
            holder.initViews(itemView);
            itemView.setTag(holder);
        }
        holder.bindData(item, position);
    }

    private void bindClickListener(View itemView, final int position, final listitem.ListItemWrapper item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after binding still applies.
                if (getClickListener() != null) {
                    getClickListener().onClick(v);
                }
            }
        });
    }

    public void cancelRequests() {
        // Cancellation is keyed by this adapter's hashCode.
        WupMaster.cancel(hashCode());
    }

    private View.OnClickListener clickListener;

    View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setFromType(FromType type) {
        this.fromType = type;
    }
}
