package com.alrabex.mediarecord;

import com.alrabex.api.process.IMediaListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media SDK's ffmpeg command runner (com.alrabex.mediarecord.MediaBase). The
 * native ffmpeg is not here: a command writes its output file (the last argument) from its first
 * input (-i), as a stream copy would, and reports progress and end, or an error when the input is
 * missing or the run was cancelled.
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
            copy(new File(input), new File(output));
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
