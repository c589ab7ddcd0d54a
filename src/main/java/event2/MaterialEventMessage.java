package event2;

/**
 * Posted on the event bus when making a material's video ended (done or failed).
 */
public class MaterialEventMessage {
    public final String materialId;
    public final String biId;

    public MaterialEventMessage(String materialId) {
        this.materialId = materialId;
        this.biId = materialId;
    }
}
