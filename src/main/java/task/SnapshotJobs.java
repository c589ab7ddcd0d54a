package task;

import com.alrabex.api.process.VideoSnapshotJob;

/**
 * Makes the cancellable handle of a snapshot job.
 */
public class SnapshotJobs {

    public static CancelableJob create(final VideoSnapshotJob snapshotProcessor) {
        return snapshotProcessor::cancel;
    }
}
