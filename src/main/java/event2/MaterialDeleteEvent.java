package event2;

/**
 * Posted on the event bus when the user deleted one of his own materials.
 */
public class MaterialDeleteEvent {
    public final String materialId;

    public MaterialDeleteEvent(String materialId) {
        this.materialId = materialId;
    }
}
