package com.vi.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;

/**
 * One effect of the brush panel: its thumb and name, the selection frame, and the download state of
 * its LocalEffectItem (0 not fetched and 6 failed show the download mark; 1, 2 and 4 the progress; 3
 * and 5 neither). Raises event 0 (prepare) when it shows an item whose zip is already on disk (state
 * 3) so that it gets unzipped, and event 2 with the MotionEvent and itself for every touch.
 */
@BrickView("magicItem")
public class MagicItemView extends FrameLayout {
    private ImageView thumbView;
    private TextView nameText;
    private View selectedView;
    private ProgressBar progressBar;
    private ImageView downloadIcon;
    private LocalEffectItem item;

    @BrickEventHandler("magicItem")
    public IBrickEventHandler eventHandler;

    public MagicItemView(@NonNull Context context) {
        super(context);
        View v = inflate(context, R.layout.item_magic_effect, this);
        thumbView = v.findViewById(R.id.img_thumb);
        nameText = v.findViewById(R.id.tv_name);
        selectedView = v.findViewById(R.id.layout_selected);
        progressBar = v.findViewById(R.id.loading_progress);
        downloadIcon = v.findViewById(R.id.img_download);
    }

    public LocalEffectItem getItem() {
        return item;
    }

    public void setData(LocalEffectItem item) {
        this.item = item;
        if (item == null || item.info == null) {
            return;
        }
        nameText.setText(item.info.name);
        ImageLoader2.displayUrl(item.info.thumb, thumbView);
        updateState();
        if (item.state == 3 && eventHandler != null) {
            eventHandler.handleBrickEvent(0, item);
        }
    }

    /** Shows the item's current selection and download state. */
    public void updateState() {
        if (item == null) {
            return;
        }
        setSelected(item.selected);
        selectedView.setVisibility(item.selected ? VISIBLE : INVISIBLE);
        boolean loading = item.state == 1 || item.state == 2 || item.state == 4;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        progressBar.setProgress(item.downloadPercent);
        downloadIcon.setVisibility(item.state == 0 || item.state == 6 ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventHandler != null) {
            eventHandler.handleBrickEvent(2, event, this);
        }
        return super.onTouchEvent(event);
    }
}
