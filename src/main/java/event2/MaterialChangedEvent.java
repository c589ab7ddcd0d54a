package event2;

/**
 * Posted on the event bus when a material's buy state changed (bought, unlocked, membership opened).
 */
public class MaterialChangedEvent {
    public final String materialId;
    public final String productId;
    public final String biId;
    public final long uid;

    public MaterialChangedEvent(String materialId, long uid) {
        this.materialId = materialId;
        this.productId = materialId;
        this.biId = materialId;
        this.uid = uid;
    }
}
