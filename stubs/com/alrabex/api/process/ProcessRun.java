package com.alrabex.api.process;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Shared run of the media SDK stand-ins below (transcoders, exporters, composers): no codec runs
 * here, so a job writes its output file from its source (or the bytes it made of it), reports
 * progress and end, or an error when the source is missing, the output cannot be written or the job
 * was stopped.
 */
final class ProcessRun {
    private ProcessRun() {
    }

    static boolean run(IMediaListener listener, String source, String output, boolean stopped) {
        return run(listener, source, output, stopped, null);
    }

    /** As above; written, when given, is the output instead of a copy of the source. */
    static boolean run(IMediaListener listener, String source, String output, boolean stopped, byte[] written) {
        if (source == null || !new File(source).isFile()) {
            if (listener != null) listener.onError(-1, "source not found: " + source);
            return false;
        }
        if (stopped) {
            if (listener != null) listener.onError(-2, "stopped");
            return false;
        }
        if (listener != null) listener.onProgress(0.5f);
        try {
            if (written == null) {
                VideoExportProcessor.copy(new File(source), new File(output));
            } else {
                Files.write(new File(output).toPath(), written);
            }
        } catch (IOException e) {
            if (listener != null) listener.onError(-1, e.getMessage());
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
        return true;
    }
}
