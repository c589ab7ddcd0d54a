package task;

import com.alrabex.api.process.n_2;

/**
 * Makes the cancellable handle of a snapshot job.
 */
public class RequestHandle {

    public static FontBean create(final n_2 snapshotProcessor) {
        return snapshotProcessor::a;
    }
}
