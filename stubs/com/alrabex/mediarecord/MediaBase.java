package com.alrabex.mediarecord;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alrabex.api.process.IMediaListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the media SDK's ffmpeg command runner (com.alrabex.mediarecord.MediaBase). The
 * native ffmpeg is not here: a command writes its output file (the last argument) from its first
 * input (-i), as a stream copy would, or, for a .gif output, a one-frame GIF of the input's first
 * frame; it reports progress and end, or an error when the input is missing or the run was cancelled.
 */
public class MediaBase {
    protected IMediaListener mMediaListener;
    private volatile boolean cancelled;

    public void setMediaListener(IMediaListener listener) {
        mMediaListener = listener;
    }

    public boolean executeCmd(String cmd) {
        cancelled = false;
        List<String> args = tokenize(cmd);
        String input = null;
        for (int i = 0; i + 1 < args.size(); i++) {
            if ("-i".equals(args.get(i))) {
                input = args.get(i + 1);
                break;
            }
        }
        String output = args.isEmpty() ? null : args.get(args.size() - 1);
        IMediaListener listener = mMediaListener;
        if (input == null || output == null || !new File(input).isFile()) {
            if (listener != null) listener.onError(-1, "no input for: " + cmd);
            return false;
        }
        try {
            if (output.endsWith(".gif")) {
                gif(input, new File(output));
            } else {
                copy(new File(input), new File(output));
            }
        } catch (IOException e) {
            if (listener != null) listener.onError(-1, e.getMessage());
            return false;
        }
        if (cancelled) {
            if (listener != null) listener.onError(-2, "cancelled");
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        mMediaListener = null;
    }

    static List<String> tokenize(String cmd) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : cmd.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Writes the video's first frame, as the platform's retriever gives it, as a GIF. */
    private static void gif(String video, File to) throws IOException {
        Bitmap frame;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(video);
            frame = retriever.getFrameAtTime(0);
        }
        if (frame == null) throw new IOException("no frame in " + video);
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        File parent = to.getParentFile();
        if (parent != null) parent.mkdirs();
        if (!ImageIO.write(image, "gif", to)) throw new IOException("no GIF writer");
    }

    protected static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
