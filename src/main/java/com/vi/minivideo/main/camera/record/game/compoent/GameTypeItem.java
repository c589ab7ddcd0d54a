/*
 * Draws one grid cell for a GameItem: thumbnail, name, a tag icon for music operation types, a
 * selection mark and a download progress overlay. The brick framework calls setData to bind an
 * item. setData first resets the cell to enabled, then applies rules that can dim it and block
 * clicks. These rules depend on record break points, music-expression restrictions and the item's
 * expand JSON. Clicks are forwarded as brick event 100 through the injected eventHandler.
 * refreshProgress and refreshSelectState let the owning component update a laid-out cell from the
 * stored item without a rebind.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.baseui.widget.RectProgressBar;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.data.GameBean;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.axis.AxisService;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

@BrickView(value = "GAME_TYPE_ITEM_TYPE")
public class GameTypeItem extends FrameLayout implements IDecoration {
    private Context context;
    private TextView nameText;
    private ImageView thumbView;

    private FrameLayout selectedLayout;
    private ImageView selectIcon;
    private ImageView progressBgView;
    private RectProgressBar progressBar;
    private ImageView downloadIcon;
    private ImageView tagIcon;
    /**
     * Item last passed to setData; refreshProgress, refreshSelectState and updateDecoration all
     * read it and do nothing while it is null.
     */
    private GameItem gameItem;

    /**
     * Gates onItemClick; set by enableViews and disableViews, and directly in setData for itemType
     * 0.
     */
    private boolean clickEnabled = true;

    /**
     * Filled by the brick framework through the annotation; onItemClick checks it for null before
     * use.
     */
    @BrickEventHandler(value = "GAME_TYPE_ITEM_TYPE")
    public IBrickEventHandler eventHandler;

    public GameTypeItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GameTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Restores full opacity (alpha 255) on the thumbnail and tag icon and allows clicks again; the
     * name text is not changed by either state.
     */
    private void enableViews() {
        clickEnabled = true;
        ImageViewUtil.updateImageViewAlpha(thumbView, 255);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 255);
    }

    /**
     * Hides the progress overlay and shows the selection layout again; the select icon itself is
     * controlled by setSelectState.
     */
    private void showIdleState() {
        progressBar.setVisibility(GONE);
        progressBgView.setVisibility(GONE);
        selectedLayout.setVisibility(VISIBLE);
    }

    private void initViews(Context context) {
        this.context = context;
        View v = inflate(context, R.layout.item_game_type, this);
        nameText = v.findViewById(R.id.tv_name);
        thumbView = v.findViewById(R.id.img_thumb);
        selectedLayout = v.findViewById(R.id.layout_selected);
        selectIcon = v.findViewById(R.id.img_select);
        progressBgView = v.findViewById(R.id.img_bg_progress);
        progressBar = v.findViewById(R.id.rect_progress);
        downloadIcon = v.findViewById(R.id.img_download);
        tagIcon = v.findViewById(R.id.img_tag_icon);

        // Clips the thumbnail to a rectangle with 1dp rounded corners, computed from the view's
        // current size each time.
        thumbView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            @SuppressLint("NewApi")
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 1.0f));
            }
        });
        thumbView.setClipToOutline(true);

        progressBgView = v.findViewById(R.id.img_bg_progress);
        progressBgView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            @SuppressLint("NewApi")
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 1.0f));
            }
        });
        progressBgView.setClipToOutline(true);

        // Clicks anywhere on the inflated layout go through onItemClick.
        v.setOnClickListener(view -> onItemClick(view));
    }


    private void onItemClick(View view) {
        if (clickEnabled) {
            if (eventHandler != null) {
                eventHandler.handleBrickEvent(100);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE for the selection layout, so it keeps its space while the
     * progress bar is shown.
     */
    private void showLoading(GameItem data) {
        progressBar.setProgress(data.progeress);
        progressBar.setVisibility(VISIBLE);
        progressBgView.setVisibility(VISIBLE);
        selectedLayout.setVisibility(INVISIBLE);
    }

    /**
     * Alpha 102 of 255 is 40% opacity, the dimmed look for items that cannot be picked.
     */
    private void disableViews() {
        clickEnabled = false;
        ImageViewUtil.updateImageViewAlpha(thumbView, 102);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 102);
    }

    private void setTagIcon(int iconRes) {
        tagIcon.setVisibility(View.VISIBLE);
        tagIcon.setImageResource(iconRes);
    }

    /**
     * Disables a music item when the recording has break points (code 2) or music expressions are
     * forbidden (code 3, which wins when both hold); the code only appears in the log. Otherwise
     * the item is enabled again.
     */
    private void setMusicItemEnable(GameBean item) {
        if (item == null) {
            return;
        }

        int setMusicItemEnable = 0;

        if (AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            setMusicItemEnable = 2;
        }

        if (AxisService.factory.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
            setMusicItemEnable = 3;
        }


        if (setMusicItemEnable > 0) {
            MLog.info("GameTypeItem", "[setMusicItemEnable] music expression disable, " + "setMusicItemEnable="
                    + setMusicItemEnable + ", id=" + item.id + " " + item.name);
            disableViews();
        } else {
            enableViews();
        }
    }

    /**
     * Only ever disables; it relies on setData having called enableViews first, so a recycled view
     * does not keep an earlier item's disabled state.
     */
    private void setNormalEnable(GameBean item) {
        if (item == null) {
            return;
        }

        if (AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            MLog.info("GameTypeItem", "[setNormalEnable]" + " setMusicItemEnable=" + item.id);
            disableViews();
        }

    }


    /**
     * downloadState 1 shows the progress overlay with the item's progress value; states 0 and 3
     * also show the download icon. Example: state 3 gives the idle layout plus the download icon,
     * state 1 the overlay without it.
     */
    private void setProgress(GameItem gameItem) {
        MLog.debug("GameTypeItem", "setProgress gameItem:" + gameItem.downloadState);
        if (gameItem.downloadState == 1) {
            MLog.info("GameTypeItem", "gameItem showLoading");
            showLoading(gameItem);
        } else {
            MLog.info("GameTypeItem", "gameItem hideLoading");
            showIdleState();
        }

        if (gameItem.downloadState == 0 || gameItem.downloadState == 3) {
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * setSelected lets the selection layout's drawable state follow the item; the check icon is
     * shown only for selected items.
     */
    private void setSelectState(GameItem gameItem) {
        MLog.debug("GameTypeItem", "setSelectState gameItem:" + gameItem.isSelected);
        selectedLayout.setSelected(gameItem.isSelected);
        if (gameItem.isSelected) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * operationType "1" and "2" pick different tag icons and then apply the music enable rules;
     * any other value, including null, hides the tag icon.
     */
    private void setVoiceExpressionIcon(GameBean item) {
        if (item == null)
            return;
        String operationType = item.operationType;
        if ("1".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(item);
        } else if ("2".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(item);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Called by GameTypeComponent.onUpdateItem to refresh a laid-out row from the same GameItem
     * object, so that object's fields must already hold the new state.
     */
    public void refreshProgress() {
        if (gameItem != null) {
            setProgress(gameItem);
        }
    }

    public void refreshSelectState() {
        if (gameItem != null) {
            setSelectState(gameItem);
        }
    }

    @SetBrickData(value = "GAME_TYPE_ITEM_TYPE")
    public void setData(GameItem gameItem) {
        MLog.debug("GameTypeItem", "gameItem:" + gameItem);
        if (gameItem == null) {
            return;
        }
        this.gameItem = gameItem;
        enableViews();
        if (gameItem.getGameBean() != null) {
            // itemType 0 shows a local drawable instead of loading an image, and is clickable only
            // while there are no record break points.
            if (gameItem.itemType == 0) {
                thumbView.setImageDrawable(getResources().getDrawable(R.drawable.expression_clear));
                if (AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
                    clickEnabled = true;
                    ImageViewUtil.updateImageViewAlpha(thumbView, 255);
                } else {
                    clickEnabled = false;
                    ImageViewUtil.updateImageViewAlpha(thumbView, 102);
                }
            } else {
                // Prefers recommendPic and falls back to thumb when it is empty, with
                // panel_buffer_image as placeholder.
                if (!FP.empty(gameItem.getGameBean().recommendPic)) {
                    ImageLoader2.loadUrlWithPlaceholderFlags(gameItem.getGameBean().recommendPic, thumbView,
                            R.drawable.panel_buffer_image);
                } else {
                    ImageLoader2.loadUrlWithPlaceholderFlags(gameItem.getGameBean().thumb, thumbView, R.drawable
                            .panel_buffer_image);
                }
            }
            nameText.setText(gameItem.getGameBean().name);
            setVoiceExpressionIcon(gameItem.getGameBean());
            ItemExpandJson json = gameItem.getGameBean().getExpandJsonObj();
            // The normal enable rule applies only when the expand JSON exists and its itemEnable
            // is 0.
            if (json != null && json.itemEnable == 0) {
                setNormalEnable(gameItem.getGameBean());
            }
        }

        setSelectState(gameItem);
        setProgress(gameItem);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void updateDecoration(DecorationInfo info) {
        if (gameItem == null) {
            return;
        }

        if (gameItem.isRecommendType()) {
            info.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 10.0f));
        } else {
            info.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 15.0f));
        }
    }
}
