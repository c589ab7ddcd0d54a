package com.vi.minivideo.main.camera.record.game.compoent;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vi.minivideo.main.camera.record.game.data.GuideForGame;

import expressionevent.GuideShowEvent;

/**
 * The guide of a game expression, shown over the record screen; a tap closes it, and its closing
 * is told with GuideShowEvent(false).
 */
public class GuideComponent extends DialogFragment {
    private GuideForGame guide;

    public static GuideComponent newInstance() {
        return new GuideComponent();
    }

    public void setGuide(GuideForGame guide) {
        this.guide = guide;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        root.setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        tv.athena.core.sly.Sly.Companion.send(new GuideShowEvent(false));
    }
}
