package task;

import com.alrabex.api.process.i_2;

/**
 * Makes the cancellable handle of a transcode job; cancelling releases the transcoder.
 */
public class TranscodeJobs {

    public static CancelableJob create(final i_2 transcodeProcessor) {
        return transcodeProcessor::b;
    }
}
