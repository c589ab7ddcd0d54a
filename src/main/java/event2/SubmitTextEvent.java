package event2;

/**
 * Posted on the event bus when a material's texts were submitted (a locked material was unlocked for editing).
 */
public class SubmitTextEvent {
    public final String materialId;
    public final String biId;

    public SubmitTextEvent(String materialId) {
        this.materialId = materialId;
        this.biId = materialId;
    }
}
