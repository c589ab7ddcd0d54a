package task;

import com.alrabex.api.process.SoftwareTranscodeJob;

/**
 * Makes the cancellable handle of a transcode job; cancelling releases the transcoder.
 */
public class TranscodeJobs {

    public static CancelableJob create(final SoftwareTranscodeJob transcodeProcessor) {
        return transcodeProcessor::release;
    }
}
