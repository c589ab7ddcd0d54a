package event2;

/**
 * Posted when the author shown for a material should be loaded again.
 */
public class AuthorUpdateEvent {
    public final String authorId;

    public AuthorUpdateEvent(String authorId) {
        this.authorId = authorId;
    }
}
