package preview;

import android.view.View;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;

/**
 * The entry of the recorded-clip preview on the record screen: shown while there are segments,
 * and clickable only while no merge runs and the game allows it.
 */
public class RecordPreviewComponent extends RecordComponent {

    private View entry;
    private boolean previewEnable = true;

    @Override
    public void setView(View view) {
        super.setView(view);
        entry = view.findViewById(R.id.record_preview_entry);
    }

    public void showEntry() {
        if (entry != null && previewEnable && model.mBreakPoints > 0) {
            entry.setVisibility(View.VISIBLE);
        }
    }

    public void hideEntry() {
        if (entry != null) {
            entry.setVisibility(View.GONE);
        }
    }

    public void setEntryClickable(boolean clickable) {
        if (entry != null) {
            entry.setClickable(clickable);
        }
    }

    /** A game may switch the preview off; the entry then stays hidden. */
    public void setPreviewBtnEnable(boolean enable) {
        setPreviewEnable(enable);
    }

    public void setPreviewEnable(boolean enable) {
        previewEnable = enable;
        if (enable) {
            showEntry();
        } else {
            hideEntry();
        }
    }

    public void onMergeFinished() {
        setEntryClickable(true);
        showEntry();
    }

    public void onBreakPointsRestored() {
        showEntry();
    }

    @Override
    public String getComponentName() {
        return "RecordPreviewComponent";
    }
}
