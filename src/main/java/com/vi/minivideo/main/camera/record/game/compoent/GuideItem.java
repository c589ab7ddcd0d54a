package com.vi.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.widget.AppCompatImageView;

import yang.brickfw.BrickView;

/** One picture of a game's guide (a local path or a content uri). */
@BrickView(value = "GAME_GUIDE_ITEM_TYPE")
public class GuideItem extends AppCompatImageView {

    public GuideItem(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setData(String picture) {
        if (picture != null) {
            setImageURI(Uri.parse(picture));
        }
    }
}
