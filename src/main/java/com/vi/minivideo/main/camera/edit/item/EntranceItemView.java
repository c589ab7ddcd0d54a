package com.vi.minivideo.main.camera.edit.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.BrickView;

/**
 * One entrance of the edit page (effects, graffiti, text, music): the server icon when it has one,
 * else its bundled drawable, and its title.
 */
@BrickView("entranceItem")
public class EntranceItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleText;
    private EntranceItem item;

    public EntranceItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        View v = inflate(context, R.layout.item_edit_entrance, this);
        iconView = v.findViewById(R.id.img_icon);
        titleText = v.findViewById(R.id.tv_title);
    }

    public EntranceItem getItem() {
        return item;
    }

    public void setData(EntranceItem item) {
        this.item = item;
        if (item == null) {
            return;
        }
        titleText.setText(item.title);
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader2.displayUrl(item.iconUrl, iconView);
        } else if (item.resId != 0) {
            iconView.setImageResource(item.resId);
        }
    }
}
