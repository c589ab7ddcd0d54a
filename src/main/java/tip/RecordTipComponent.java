package tip;

import com.vi.minivideo.main.camera.record.component.RecordComponent;

/**
 * The record-screen tips; it takes part in the lifecycle under its name only.
 */
public class RecordTipComponent extends RecordComponent {

    @Override
    public String getComponentName() {
        return "RecordTipComponent";
    }
}
