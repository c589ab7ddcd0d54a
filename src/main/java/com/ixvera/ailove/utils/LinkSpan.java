/*
 * Clickable text span drawn in a fixed blue with an underline. A click opens the held items in the
 * image viewer through UrlActionRouter, then applies zoom transition animations to the activity.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvera.ailove.R;

import java.util.ArrayList;

class LinkSpan extends ClickableSpan {

    Activity activity;
    ArrayList items;

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.argb(0xff, 70, 127, 190));
        paint.setUnderlineText(true);
    }

    @Override
    public void onClick(View view) {
        UrlActionRouter.showImageUrls(activity, items, 0, 0);
        // Must follow the start call, because overridePendingTransition applies to the transition
        // that was just requested.
        activity.overridePendingTransition(R.anim.activity_anim_create_zoomin, R.anim.activity_anim_create_zoomout);
    }
}
