package task;

import com.alrabex.api.process.n_2;

/**
 * Makes the cancellable handle of a snapshot job.
 */
public class SnapshotJobs {

    public static CancelableJob create(final n_2 snapshotProcessor) {
        return snapshotProcessor::a;
    }
}
