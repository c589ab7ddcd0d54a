package com.ixvera.ailove.biz.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import app.metadata.AdWrapper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvera.ailove.view.DensityUtils;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.MaterialCardADCellLayout;
import com.ixvera.ailove.view.PaddingBaseQuickAdapter;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 素材 列表
 */
public class ToolMainMaterialAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder> implements View.OnClickListener, LifecycleObserver, View.OnTouchListener {


    /**
     * Ad pool indexed by MaterialItem.action; filled by addItems, emptied by clearItems, exposed
     * live by getItems.
     */
    private final List<AdWrapper> items = new ArrayList<>();

    protected boolean showDescription = true;

    private int sourceType = 0;

    /**
     * Highest ad index bound to a cell, -1 when none; only ever raised by the bind methods,
     * lowered only by resetLoadedAdIndex.
     */
    private int loadedAdIndex = -1; // 已加载广告index

    private boolean adRendered = false;

    /**
     * Raw screen coordinates of the latest down and up events on a ValbeVik cell, read in onClick.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;
    private float touchUpX = 0f;
    private float touchUpY = 0f;




    /**
     * All three types share one layout; convert alone decides how each is bound.
     */
    public ToolMainMaterialAdapter(Context context,int sourceType, RecyclerView recyclerView, Lifecycle lifecycle) {
        super(null );
        addItemType(0, R.layout.material_list_card_single_item_layout);
        addItemType(1, R.layout.material_list_card_single_item_layout);
        addItemType(2, R.layout.material_list_card_single_item_layout);

        this.mContext = context;
        this.sourceType = sourceType;
    }




    /**
     * A type4 row whose action doesn't point at a TTNativeExpressAd is made INVISIBLE, keeping its
     * grid slot. Other rows are set VISIBLE explicitly, since a recycled cell may have been
     * hidden.
     */
    private void bindAdCell(MaterialCardADCellLayout cell, MaterialItem item, int position) {
        if (AdSelector.isType4(item)) {
            if(item.action >=0  && item.action<items.size() && items.get(item.action).ad instanceof TTNativeExpressAd) {
                if(item.action > loadedAdIndex) {
                    loadedAdIndex = item.action;
                }
                LogUtil.log("i = " + item.action + ",hasLoadADIndex = " + loadedAdIndex + ",size() = " + items.size());
                cell.showTouTiaoAd((TTNativeExpressAd) items.get(item.action).ad,items.get(item.action).isOutAd,"Main",position,adRendered);
            }else{
                cell.setVisibility(View.INVISIBLE);
            }
        }else {
            cell.setVisibility(View.VISIBLE);
            cell.bindData(item, this.showDescription);
            bindClickListener(cell, item);
        }
    }

    /**
     * key2 is the 1-based index in the data; if the item isn't in the data, indexOf gives -1 and
     * "0" is sent.
     */
    private void reportItemClick(MaterialItem item, String sourceType) {
        Property property = new Property();
        property.putString("key1", item.bi_id);
        property.putString("key2", String.valueOf(this.getData().indexOf(item) + 1));
        property.putString("key3", item.dispatchId);
        property.putString("key4", item.strategy);
        property.putString("key5", String.valueOf(item.score));
        property.putString("key6", sourceType);
        HiidoSDK.instance().reportTimesEvent(app.AppContext.getContext(), "13201", "0002", property);
    }

    /**
     * Adds the milliseconds since costEnd to costTotal, divides the sum by 1000 and sends it as an
     * int before opening the editor. With a preview image the whole item is passed; otherwise only
     * bi_id is passed.
     */
    private void handleNormalClick(MaterialItem item) {
        if (item != null) {
            ReportBiCostTime.costTotal = (ReportBiCostTime.costTotal + (System.currentTimeMillis() - ReportBiCostTime.costEnd)) / 1000;
            StatMaster.send(new ReportBiCostTime(item.bi_id, 4, (int) ReportBiCostTime.costTotal, 0));
            ReportBiCostTime.timing = true;
            if (!TextUtils.isEmpty(item.bi_preview_img)) {
                UrlActionRouter.gotoMaterialEdit(this.mContext, item, null, 4, 0);
            } else {
                UrlActionRouter.gotoMaterialEdit(this.mContext, null, item.bi_id, 4, 0);
            }
        }
    }

    private void bindClickListener(MaterialCardADCellLayout cell, MaterialItem item) {
        cell.setTag(R.layout.material_list_card_single_item_layout, item);
        cell.setOnClickListener(this);
    }

    /**
     * The touch listener is needed here only because ValbeVik clicks forward coordinates.
     */
    private void bindValbeVikListeners(MaterialCardADCellLayout cell, ValbeVikRsp item) {
        cell.setTag(R.layout.material_list_card_single_item_layout, item);
        cell.setOnTouchListener(this);
        cell.setOnClickListener(this);
    }

    private void bindNormalCell(MaterialCardADCellLayout cell, MaterialItem item, int position) {
        //设置默认图片
        cell.setPlaceholderImage(R.color.bg_list_img_default_color);

        if (item == null) {
            cell.setVisibility(View.GONE);
        } else {
            bindAdCell(cell, item, position);
            // The untagged view tag holds the position, which onClick reads back for the
            // FeedAdsClick report.
            if (AdSelector.isExternalAdType1(item)) {
                UserStatHelper.reportEventWithKeyValue("MainListAdsExposure", "AGENT", item.bi_id);
                UserStatHelper.reportEventWithKeyValue("FeedAdsExposure", "MAIN", String.valueOf(position));
                cell.setTag(position);
            }
        }
    }

    /**
     * Only when action indexes a NativeExpressADView is the ad shown and its exposure reported;
     * otherwise the cell is left as it was bound before.
     */
    private void bindNativeAdCell(MaterialCardADCellLayout cell, MaterialItem item, int position) {
        if (item == null) {
            cell.setVisibility(View.GONE);
        } else {

            if(item.action >=0 && item.action < items.size() && items.get(item.action).ad instanceof NativeExpressADView) {
                if(item.action > loadedAdIndex) {
                    loadedAdIndex = item.action;
                }
                LogUtil.log("i = " + item.action  + ",size() = " + items.size());

                ((NativeExpressADView)items.get(item.action).ad).setTag(position);
                cell.showNativeAd((NativeExpressADView) items.get(item.action).ad);
                UserStatHelper.reportEventWithKeyValue("FeedAdsExposure", "MAIN", String.valueOf(position));
            }

        }
    }

    private void bindValbeVikCell(MaterialCardADCellLayout cell, MaterialItem item, int position) {
        //设置默认图片
        cell.setPlaceholderImage(R.color.bg_list_img_default_color);

        if (item == null) {
            cell.setVisibility(View.GONE);
        } else {

            // For type 2, action must index a ValbeVikRsp, which also becomes the click tag.
            if(item.action >= 0 && item.action < items.size() && items.get(item.action).ad instanceof ValbeVikRsp) {
                if(item.action > loadedAdIndex) {
                    loadedAdIndex = item.action;
                }
                LogUtil.log("i = " + item.action   + ",hasLoadADIndex = " + loadedAdIndex +",size() = " + items.size());

                cell.bindValbeVik((ValbeVikRsp) items.get(item.action).ad);
                bindValbeVikListeners(cell, (ValbeVikRsp) items.get(item.action).ad);
            }
        }
    }

    //设置素材间距适配gridlayout
    @Override
    protected void applyItemMargins(int position, View itemView) {
        // A zero columnCount returns early, which also keeps the modulo below from dividing by
        // zero.
        if (itemView == null || columnCount == 0) {
            return;
        }

        // Header rows are removed so that the first data item counts as column position 0.
        int pos = position - getHeaderLayoutCount();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
        // Example with columnCount 2 and horizontalSpacing 20: pos 0 gets left 12dp and right 10;
        // pos 1 has (1+1)%2 == 0, so left 10 and right 12dp. With one column every pos takes this
        // first branch.
        if (pos % columnCount == 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(12.0f);
            layoutParams.rightMargin = horizontalSpacing / 2;
        } else if ((pos + 1) % columnCount == 0) {
            layoutParams.leftMargin = horizontalSpacing / 2;
            layoutParams.rightMargin = DensityUtils.dp2px(12.0f);
        } else {
            layoutParams.leftMargin = horizontalSpacing / 2;
            layoutParams.rightMargin = horizontalSpacing / 2;
        }

        layoutParams.topMargin = verticalSpacing / 2;
        layoutParams.bottomMargin = verticalSpacing / 2;
    }


    /**
     * Appends each non-null object as an AdWrapper flagged with isTouTiao, then rebinds adapter
     * positions position to i inclusive. For example, position 4 and i 9 rebind 6 rows. An empty
     * or null list changes nothing, and exceptions are only printed.
     */
    public void addItems(final List<?> items,boolean isTouTiao,int position,int i) {

        try {
            if (null == items || items.size() == 0) {
                return;
            }

            for(Object o : items) {
                if(null != o) {
                    AdWrapper ad = new AdWrapper();
                    ad.ad = o;
                    ad.isOutAd = isTouTiao;
                    this.items.add(ad);
                }
            }

            // Rows already bound to an ad-less slot can pick up the new ads on rebind.
            this.notifyItemRangeChanged(position, i - position + 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, MaterialItem item) {
        MaterialCardADCellLayout cell = helper.getView(R.id.material_card_cell);
        int position = helper.getAdapterPosition();
        applyItemMargins(position, cell);
        // Types other than 1 and 2, including 0, go to bindNormalCell.
        switch (item.getItemType()) {
            case 1:
                bindNativeAdCell(cell, item, position);
                break;
            case 2:
                bindValbeVikCell(cell, item, position);
                break;
            default:
                bindNormalCell(cell, item, position);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The keyed tag holds either a MaterialItem or a ValbeVikRsp, depending on which bind method
        // set it.
        Object object = v.getTag(R.layout.material_list_card_single_item_layout);
        MaterialItem item = null;
        ValbeVikRsp valbeVik = null;
        if (object instanceof MaterialItem) {
            item = (MaterialItem) object;
        } else if (object instanceof ValbeVikRsp) {
            valbeVik = (ValbeVikRsp) object;
        }
        if (item != null) {
            // Ad-category items start an APK upgrade when action is 2 and open action_url
            // otherwise. External type1 items do something only for action 1 or 2.
            if (AdSelector.isAdCategory(item)) {
                if (item.action == 2) {
                    ApkUpgradeUtils.startApkUpgrade(this.mContext, item.action_url, item.app_name, item.app_package, item.class_name);
                } else {
                    UrlActionRouter.handleUrl(this.mContext, item.action_url);
                }
                EventReporter.reportEventWithContentDefault("OperatingADClick", item.action_url);
            } else if (AdSelector.isExternalAdType1(item)) {
                if (item.action == 2) {
                    ApkUpgradeUtils.startApkUpgrade(this.mContext, item.action_url, item.app_name, item.app_package, item.class_name);
                } else if (item.action == 1) {
                    UrlActionRouter.handleUrl(this.mContext, item.action_url);
                }

                Object obj = v.getTag();
                if (obj instanceof Integer) {
                    UserStatHelper.reportEventWithKeyValue("FeedAdsClick", "MAIN", String.valueOf(obj));
                }

                UserStatHelper.reportEventWithKeyValue("MainListAdsClick", "AGENT", item.bi_id);
            } else {
                handleNormalClick(item);
            }
            // Runs for every MaterialItem branch, ads included.
            reportItemClick(item, String.valueOf(sourceType));
            if (sourceType == 0) {
                EventReporter.onEvent("toolMainMaterialItemClick");
            }
        } else if (valbeVik != null) {
            valbeVik.setOnTouchDownX(touchDownX);
            valbeVik.setOnTouchDownY(touchDownY);
            valbeVik.setOnTouchUpX(touchUpX);
            valbeVik.setOnTouchUpY(touchUpY);
            valbeVik.onValbeVikRspItemClick(mContext, 3);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        }else if(event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getRawX();
            touchUpY = event.getRawY();

        }

        // Returning false lets the view keep handling the event, so the click still fires after
        // ACTION_UP has been recorded.
        return false;
    }


    public void clearItems() {
        this.items.clear();
    }

    public List<AdWrapper> getItems() {
        return this.items;
    }

    /**
     * Example: 5 ads with loadedAdIndex 2 leave 5 - 3 = 2; after resetLoadedAdIndex it is 5.
     */
    public int getRemainingCount() {
        return items.size() - (loadedAdIndex + 1);
    }

    public void resetLoadedAdIndex() {
        loadedAdIndex = -1;
    }

}
