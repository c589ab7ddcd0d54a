package task;

/**
 * A media job of the camera core (a snapshot or a transcode) that can be cancelled.
 */
public interface CancelableJob {
    void cancel();
}
