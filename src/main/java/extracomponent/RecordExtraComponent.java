package extracomponent;

import com.vi.minivideo.main.camera.record.component.RecordComponent;

/**
 * A place for record-screen extras; it takes part in the lifecycle under its name only.
 */
public class RecordExtraComponent extends RecordComponent {

    @Override
    public String getComponentName() {
        return "RecordExtraComponent";
    }
}
