package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.mediarecord.MediaBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the media SDK's clip joiner. No muxer runs here: once every clip is found, the
 * output (the path given, with the SDK's ".mp4" added when it lacks it) is an MP4 with no frames
 * whose movie header holds the sum of the clips' lengths, as the media info reader reads them.
 * Reports progress per clip, then end, or an error when a clip is missing.
 */
public class VideoConcat extends MediaBase {
    private final List<String> clips;
    private final String outputPath;
    private String backgroundMusic;

    public VideoConcat(Context context, List<String> clips, String outputPath) {
        this.clips = clips;
        this.outputPath = outputPath;
    }

    public void setBackgroundMusic(String path) {
        backgroundMusic = path;
    }

    public boolean execute() {
        for (String clip : clips) {
            if (!new File(clip).isFile()) {
                if (mMediaListener != null) mMediaListener.onError(-1, "clip not found: " + clip);
                return false;
            }
        }
        if (clips.isEmpty()) {
            if (mMediaListener != null) mMediaListener.onError(-1, "no clips");
            return false;
        }
        long ms = 0;
        for (String clip : clips) {
            ms += Math.round(MediaInfoReader.read(clip, false).duration * 1000);
        }
        File output = new File(outputPath.endsWith(".mp4") ? outputPath : outputPath + ".mp4");
        try (OutputStream out = new FileOutputStream(output)) {
            out.write(stubserver.Routes.mp4((int) ms, ""));
        } catch (IOException e) {
            if (mMediaListener != null) mMediaListener.onError(-1, e.getMessage());
            return false;
        }
        for (int i = 0; i < clips.size(); i++) {
            if (mMediaListener != null) mMediaListener.onProgress((i + 1f) / clips.size());
        }
        if (mMediaListener != null) mMediaListener.onEnd();
        return true;
    }
}
