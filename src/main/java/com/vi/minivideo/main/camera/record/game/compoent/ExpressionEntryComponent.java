/*
 * Drives the expression entry button, which is an icon, a label and a circular download progress
 * bar, in response to Sly events. The constructor subscribes, and release unsubscribes and drops
 * the views, after which the null-checking setters do nothing. Three pieces of state are shared
 * across handlers. curSelectId decides which item's progress and completion events are shown.
 * isLoading mutes progress between ShowLoadingEvent and HideLoadingEvent. thumbCache remembers the
 * last thumb per expression type so that cancelling one type can fall back to its paired type.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.axis.AxisService;

import com.vi.baseapi.service.image.IImageService;
import com.vi.basesdk.image.ImageLoader2;
import com.vi.baseui.widget.CircleProgressBar;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

import expressionevent.CancelEffectEvent;
import expressionevent.ClearEvent;
import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrEvent;
import expressionevent.DownloadStateEvent;
import expressionevent.DraftResumeCompleteEvent;
import expressionevent.HideLoadingEvent;
import expressionevent.ItemAutoSelectEvent;
import expressionevent.ShowLoadingEvent;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class ExpressionEntryComponent {

    private ImageView icon;
    private TextView text;
    private CircleProgressBar progressBar;
    /**
     * Id of the item whose download the button tracks; -1 means none, and progress or completion
     * events for other ids are ignored.
     */
    private int curSelectId = -1;
    /**
     * True between ShowLoadingEvent and HideLoadingEvent; while it is set, onProgressUpdate
     * returns immediately.
     */
    private boolean isLoading = false;

    /**
     * Maps an ExpressionType name to the thumb last selected for that type; filled by onIemClick
     * and read by onCancleEffect.
     */
    private HashMap<String, String> thumbCache  = new HashMap<String, String>(1);


    public ExpressionEntryComponent(View root) {
        this.icon = root.findViewById(R.id.expression_btn_icon);
        this.text = root.findViewById(R.id.expression_btn_text);
        this.progressBar = root.findViewById(R.id.prog_express_download);
        Sly.Companion.subscribe(this);

        if (thumbCache == null) {
            thumbCache = new HashMap<String, String>();
        }
        thumbCache.clear();
    }

    public void release(){
        Sly.Companion.unsubscribe(this);

        icon = null;
        text = null;
        progressBar = null;

        thumbCache.clear();
    }
    public void setIconAndTextAlpha(float alpha) {
        if (icon != null) {
            icon.setAlpha(alpha);
        }

        if (text != null) {
            text.setAlpha(alpha);
        }
    }

    public void setIconAndTextClickable(boolean enable) {
        if (icon != null) {
            icon.setClickable(enable);
        }

        if (text != null) {
            text.setClickable(enable);
        }
    }

    public void setIconUrl(String url) {
        // Empty urls are ignored and the current icon stays. The default expression icon is passed
        // as the placeholder, and nothing loads if no IImageService is registered.
        if (icon == null || FP.empty(url)) {
            return;
        }

        MLog.info("ExpressionEntryComponen", "setImgIcon:" + url);

        IImageService imageService = AxisService.factory.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, icon, R.drawable.record_expression_icon, false, false, -1);
        }

    }

    public void setIconAndTextVisibility(int visibility) {
        if (icon != null) {
            icon.setVisibility(visibility);
        }

        if (text != null) {
            text.setVisibility(visibility);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (icon != null) {
            icon.setOnClickListener(listener);
        }

        if (text != null) {
            text.setOnClickListener(listener);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @MessageBinding
    public void onCancleEffect(CancelEffectEvent event) {
        MLog.info("ExpressionEntryComponen", "onCancleEffect=" + event.getType().name());

        // Example: an EFFECT item with thumb A is selected, then a MUSIC_MAGIC item with thumb B.
        // Cancelling MUSIC_MAGIC removes B, finds A under EFFECT, and shows A at full alpha with
        // no selection.
        thumbCache.remove(event.getType().name());
        String name = null;
        //音乐或者动作，取表态的
        if (event.getType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            name = GroupExpandJson.ExpressionType.EFFECT.name();
        } else if(event.getType() == GroupExpandJson.ExpressionType.EFFECT){ //表态，取音乐或者动作的
            name = GroupExpandJson.ExpressionType.MUSIC_MAGIC.name();
        }
        // Any type other than MUSIC_MAGIC or EFFECT, a missing paired entry, or an empty paired
        // thumb resets the button through onClear.
        if(name == null || !thumbCache.containsKey(name)) {
            onClear(new ClearEvent());
        } else {
            String thumb = thumbCache.get(name);
            if (TextUtils.isEmpty(thumb)) {
                onClear(new ClearEvent());
            } else {
                curSelectId = -1;
                setIconAndTextAlpha(1.0f);
                setIconUrl(thumb);
            }
        }

    }

    @MessageBinding
    public void onClear(ClearEvent event) {
        // Resetting curSelectId makes later progress and completion events for the previous item
        // go unshown.
        curSelectId = -1;
        MLog.info("ExpressionEntryComponen", "onClear");
        ImageLoader2.loadImageResource(R.drawable.record_expression_icon, icon);
        setIconAndTextAlpha(1.f);
        setProgressVisibility(View.GONE);
    }

    @MessageBinding
    public void onDownloadComplete(DownloadCompleteEvent event) {
        if (progressBar == null || event == null) {
            return;
        }
        GameItem selectItem = event.item;
        if (selectItem == null) {
            return;
        }
        // Completion of an item other than the current selection is ignored, so the bar and icon
        // keep following the newer selection.
        if (curSelectId != selectItem.id) {
            MLog.info("ExpressionEntryComponen", "not the same item curSelectId:" + curSelectId);
            return;
        }
        MLog.info("ExpressionEntryComponen", "item:" + selectItem.mGame.name + " progress:" + selectItem.progeress);
        setProgress(selectItem.progeress);
        setProgressVisibility(View.GONE);


        if (icon == null) {
            MLog.info("ExpressionEntryComponen", "mIcon is null");
            return;
        }

        MLog.info("ExpressionEntryComponen", "onDownloadComplete selectItem: HashCode: " + selectItem.hashCode() + " Item: " + selectItem);
        // When not recording and the item is still selected, its own thumb is shown. Otherwise the
        // icon shows the current expression of the item's type from IExpressionCore, or the
        // default icon when there is none, and stays unchanged when that expression has no
        // thumbnail.
        if (!event.isRecording && selectItem.isSelected) {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete and seticon ");
            setIconUrl(selectItem.mGame.thumb);
            setIconAndTextAlpha(1.0f);
        } else {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete is recording!");
            IExpressionCore service = AxisService.factory.getService(IExpressionCore.class);
            ExpressionInfo info = service == null ? null : service.getCurrentExpression(selectItem.type);
            if (info == null) {
                ImageLoader2.loadImageResource(R.drawable.record_expression_icon, icon);
            } else if (!FP.empty(info.mThumbnailUrl)) {
                setIconUrl(info.mThumbnailUrl);
            }
            setIconAndTextAlpha(1.0f);
        }

    }

    @MessageBinding
    public void onDownloadErr(DownloadErrEvent event) {
        MLog.info("ExpressionEntryComponen", "onDownloadErr");
        if (event == null) {
            return;
        }
        if (icon == null) {
            return;
        }

        // Restores full alpha and the default icon, hides the bar and resets progress to 0, but
        // leaves curSelectId as it was.
        setIconAndTextAlpha(1.0f);
        ImageLoader2.loadImageResource(R.drawable.record_expression_icon, icon);
        if (progressBar == null) {
            return;
        }
        setProgressVisibility(View.GONE);
        setProgress(0);
    }

    @MessageBinding
    public void onDraftResumeComplete(DraftResumeCompleteEvent event) {
        if (progressBar == null || event == null) {
            return;
        }
        GameItem gameItem = event.item;
        if (gameItem == null) {
            return;
        }
        // A resumed draft adopts its item as the selection and shows its thumb with the bar
        // hidden; alpha is not changed here.
        curSelectId = gameItem.id;
        MLog.info("ExpressionEntryComponen", "onDraftResumeComplete item:" + gameItem.mGame.name + " progress:" + gameItem.progeress);
        setProgress(gameItem.progeress);
        setProgressVisibility(View.GONE);
        setIconUrl(gameItem.mGame.thumb);
    }

    @MessageBinding
    public void onHideLoading(HideLoadingEvent event) {
        isLoading = false;
        MLog.info("ExpressionEntryComponen", "onHideLoading:" + isLoading);
    }

    @MessageBinding
    public void onIemClick(ItemAutoSelectEvent event) {
        MLog.info("ExpressionEntryComponen", "onIemClick");
        GameItem item = event.item;
        if (item == null) {
            return;
        }
        // Repeating the current selection is ignored, so its progress is not reset to 0.
        if (curSelectId == item.id) {
            MLog.info("ExpressionEntryComponen", "onIemClick the same item id:" + curSelectId);
            return;
        }
        curSelectId = item.id;
        MLog.info("ExpressionEntryComponen", "onIemClick thumb=" + event.item.mGame.thumb + " " + event.item.type.name() + " ");
        // The 0.4 alpha marks the icon as pending; onDownloadComplete, onCancleEffect, onClear and
        // onDownloadErr restore 1.0.
        setIconAndTextAlpha(0.4f);
        setProgress(0);
        setIconUrl(event.item.mGame.thumb);
        GameItem gameItem = event.item;
        if (gameItem != null) {
            GroupExpandJson.ExpressionType type = gameItem.type;
            // The thumb is cached only when the item has a type, since the type name is the key.
            if (type != null) {
                thumbCache.put(type.name(), event.item.mGame.thumb);
            }
        }

    }

    @MessageBinding
    public void onProgressUpdate(DownloadStateEvent event) {
        MLog.debug("ExpressionEntryComponen", "onProgressUpdate");

        // Progress is muted while loading, and during recording the bar is hidden instead of
        // updated.
        if (isLoading || progressBar == null || event == null) {
            return;
        }

        if (event.isRecording) {
            MLog.debug("ExpressionEntryComponen", "is recording");
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The bar is made visible before the item is checked, so a null item leaves it shown; an
        // update for an item other than the selection hides it again.
        if (!progressBar.isShown()) {
            setProgressVisibility(View.VISIBLE);
        }

        GameItem item = event.item;
        if (item == null) {
            return;
        }
        MLog.debug("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress + " curSelectId:" + curSelectId);
        if (curSelectId == item.id) {
            setProgress(item.progeress);
        } else {
            setProgressVisibility(View.GONE);
        }

    }

    @MessageBinding
    public void onShowLoading(ShowLoadingEvent event) {
        isLoading = true;
        // A visible bar is hidden because progress updates stay muted until HideLoadingEvent
        // clears isLoading.
        if (progressBar != null && progressBar.isShown()) {
            setProgressVisibility(View.GONE);
        }
        MLog.info("ExpressionEntryComponen", "onShowLoading:" + isLoading);
    }
}
