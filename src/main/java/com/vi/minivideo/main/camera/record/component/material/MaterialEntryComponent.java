/*
 * Manages a material entry made of a button, a close button and a label, which are always shown or
 * hidden together. updateEntryState decides visibility from model.mBreakPoints, the
 * hardware-encoding flag, a persisted "CloseMaterialEntry" preference and the
 * "record_material_entry" config switch. It runs once from setView and again on each capture UI
 * reset. Tapping close stores the preference so later updates leave the entry alone. Tapping the
 * entry reports an event and calls jumpToMaterialPage. Both tap handlers do nothing unless the
 * activity is a RecordActivity.
 */
package com.vi.minivideo.main.camera.record.component.material;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.pref.CommonPref;

import logging.Logger;

import app.AppContext;

import tv.athena.config.manager.AppConfig;

public class MaterialEntryComponent extends RecordComponent {
    private ImageView entryButton;
    private ImageView closeButton;
    private TextView entryText;

    /**
     * INVISIBLE rather than GONE, so the hidden entry keeps its place in the layout.
     */
    private void setEntriesVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        entryButton.setVisibility(visibility);
        closeButton.setVisibility(visibility);
        entryText.setVisibility(visibility);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        entryButton = view.findViewById(R.id.material_entry_btn);
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEntryClick();
            }
        });
        closeButton = view.findViewById(R.id.close_material_entry_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEntry();
            }
        });
        entryText = view.findViewById(R.id.material_entry_text);
        // This must come after the three findViewById calls, because updateEntryState reads and
        // sets entryButton's visibility.
        updateEntryState();
    }

    public void closeEntry() {
        if (!(activity instanceof RecordActivity)) return;
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0031");
        // updateEntryState returns early while this preference is true. As a result, after one
        // close the entry is never shown again by this class, including after a restart.
        CommonPref.instance().putBoolean("CloseMaterialEntry", true);
        hideEntry();
    }

    public void onEntryClick() {
        if (!(activity instanceof RecordActivity)) return;
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0030");
        jumpToMaterialPage();
    }

    /**
     * Checks run in order. If mBreakPoints > 0, the entry is hidden. Otherwise, with hardware
     * encoding on, nothing changes. Otherwise, if the close preference is set or the config switch
     * is off, the method returns without changing anything. Only when all checks pass is the entry
     * shown. The early returns do not hide an entry that is already visible.
     */
    public void updateEntryState() {
        if (model.mBreakPoints > 0) {
            hideEntry();
        } else if (VideoRecordConstants.useHardwareEncoding) {
        } else {
            if (CommonPref.instance().getBoolean("CloseMaterialEntry", false)) {
                return;
            }
            if (!AppConfig.instance.getBoolean("record_material_entry", false)) return;
            // The exposure event is sent only on a change from not-visible to visible, so repeated
            // resets while the entry is already shown do not report it again.
            if (entryButton.getVisibility() != View.VISIBLE) {
                HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0029");
            }
            setEntriesVisible(true);
        }
    }

    private void jumpToMaterialPage() {
        Logger.info("MaterialEntryComponent", "jumpMaterialPage");
    }

    @Override
    public String getComponentName() {
        return "MaterialEntryComponent";
    }

    public void hideEntry() {
        setEntriesVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onResetCaptureUI() {
        // A reset re-runs the full decision, so the entry reappears once mBreakPoints drops back
        // to 0 or below.
        updateEntryState();
    }
}
