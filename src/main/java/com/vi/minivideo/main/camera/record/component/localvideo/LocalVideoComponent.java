/*
 * Shows the local-video entry (an icon and a text label) on the record screen and opens the
 * activity's local-video picker when either is tapped. A tap reports an event, calls
 * RecordActivity.openLocalVideo(false), then asks NewMaterialMvEntryComponent, found by name
 * through the shared componentManager, to hide its guide. The two views always share one
 * visibility, driven by model.mBreakPoints in updateVisibility and forced visible on a capture UI
 * reset. setView must run before any other method, since they all dereference the stored views.
 */
package com.vi.minivideo.main.camera.record.component.localvideo;

import android.view.View;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.util.CommonUtils;

import java.util.HashMap;

public class LocalVideoComponent extends RecordComponent {
    private View entryView;
    private View entryTextView;

    /**
     * The lookup is by registered name; if nothing is registered under it, or it has another type,
     * this does nothing and the tap still opens the picker.
     */
    private void closeMaterialGuide() {
        RecordComponent comp = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (comp != null && comp instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) comp).hideGuideIfForced();
        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        entryView = view.findViewById(R.id.local_video_entry);
        // The icon has no fast-click check, while the label below drops a tap whenever
        // CommonUtils.isFastClick(800L) returns true.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEntryClick();
            }
        });
        entryTextView = view.findViewById(R.id.local_video_entry_text);
        entryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                onEntryClick();
            }
        });
    }

    /**
     * Only the icon's state is tested; the label is assumed to follow it.
     */
    public void hideEntry() {
        if (entryView.getVisibility() == View.VISIBLE) {
            entryView.setVisibility(View.INVISIBLE);
            entryTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The event is sent with an empty parameter map.
     */
    public void onEntryClick() {
        HashMap<String, String> map = new HashMap<>();
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0020", map);
        if (activity instanceof RecordActivity) {
            ((RecordActivity) activity).openLocalVideo(false);
        }
        closeMaterialGuide();
    }

    /**
     * Example: mBreakPoints 0 shows both views; mBreakPoints 2 hides them with INVISIBLE, so they
     * keep their layout space.
     */
    public void updateVisibility() {
        if (model.mBreakPoints <= 0) {
            if (entryView.getVisibility() != View.VISIBLE) {
                entryView.setVisibility(View.VISIBLE);
                entryTextView.setVisibility(View.VISIBLE);
            }
        } else if (entryView.getVisibility() == View.VISIBLE) {
            entryView.setVisibility(View.INVISIBLE);
            entryTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike updateVisibility, this ignores mBreakPoints and always shows the entry.
     */
    @Override
    public void onResetCaptureUI() {
        if (entryView.getVisibility() != View.VISIBLE) {
            entryView.setVisibility(View.VISIBLE);
            entryTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getComponentName() {
        return "LocalVideoComponent";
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
}
