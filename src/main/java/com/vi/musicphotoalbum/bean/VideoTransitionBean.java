/*
 * Collects the clips, transitions, crop rectangles and output size for a video compositing job and
 * turns them into JSON. getCompositorJson builds the compositor string by hand: it prefixes each
 * clip path and forces the transition list to one entry per gap between clips. It emits
 * transitions only when at least one of them is usable. getJson instead serializes the whole bean
 * through GsonUtils, and clear resets every field so one instance can be refilled.
 */
package com.vi.musicphotoalbum.bean;

import androidx.annotation.Keep;

import com.dralavo.commonutil.util.TextUtil;
import com.vi.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class VideoTransitionBean implements Serializable {
    public List<VideoUIInfoConfig> videos = new ArrayList<>();
    public int count = 0;
    public List<GLTransition> transitions = new ArrayList<>();
    public List<GLRect> cliprects = new ArrayList<>();
    public int outWidth = 0;
    public int outHeight = 0;

    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();
        outWidth = 0;
        outHeight = 0;
    }

    /**
     * Changes transitions as a side effect: afterwards the field holds max(videos.size() - 1, 0)
     * entries. For example, 3 videos with 5 transitions keep the first 2, and 4 videos with 1
     * transition gain 2 empty placeholders.
     */
    public String getCompositorJson(String encryptionImageHead) {
        List<String> filesNotEncryption = new ArrayList<>();
        for (VideoUIInfoConfig videoHN : videos) {
            filesNotEncryption.add(encryptionImageHead + videoHN.filePath);
        }

        if (transitions.size() > videos.size() - 1) {
            // The field becomes a subList view backed by the previous list.
            transitions = transitions.subList(0, Math.max(videos.size() - 1, 0));
        } else if (transitions.size() < videos.size() - 1) {
            for (int i = transitions.size(); i < videos.size() - 1; i++) {
                transitions.add(GLTransition.empty());
            }
        }
        String transitionsJson = "[";
        boolean isEmpty = true;
        // Each slot yields one object, so positions stay aligned with the gaps between clips; a
        // slot with zero duration or no name becomes an empty name with duration 0.
        for (GLTransition transitionNative : transitions) {
            if (transitionNative.duration > 0 && !TextUtil.isEmpty(transitionNative.name)) {
                isEmpty = false;
                String transitionName = transitionNative.name;
                if (!TextUtil.isEmpty(transitionName)) {
                    // Keeps the text after the first "/" up to the first "."; e.g. "dir/fade.x"
                    // gives "fade". Without a "." after the slash, the rest of the name is kept.
                    int lastDeInt = transitionName.indexOf("/");
                    if (lastDeInt < 0) {
                        lastDeInt = 0;
                    } else {
                        lastDeInt += 1;
                    }
                    int dotInt = transitionName.indexOf(".", lastDeInt);
                    if (dotInt < 0) {
                        dotInt = transitionName.length();
                    }
                    transitionName = transitionName.substring(lastDeInt, dotInt);

                }
                transitionsJson += "{\"name\":\"" + transitionName + "\",\"duration\":" + transitionNative.duration + "}";
            } else {
                transitionsJson += "{\"name\":\"\",\"duration\":" + 0 + "}";
            }
            transitionsJson += ",";
        }
        // Drops the trailing comma; "[" alone has length 1, so with no transitions the result is
        // "[]".
        if (transitionsJson.length() > 3) {
            transitionsJson = transitionsJson.substring(0, transitionsJson.length() - 1);
        }
        transitionsJson += "]";

        String sizeJson = "";
        // Width and height are sent only when both are positive, carrying their own trailing comma
        // so the next key follows directly.
        if (outWidth > 0 && outHeight > 0) {
            sizeJson = "\"outWidth\":" + outWidth + ",\"outHeight\":" + outHeight + ",";
        }
        // If no slot was usable, the transitions key is left out entirely; cliprects goes through
        // GsonUtils, not GLRect.toString.
        return "{\"videos\":" + GsonUtils.toJsonDefault(filesNotEncryption) + ","
                + "\"count\":" + count + ","
                + sizeJson
                + (!isEmpty ? "\"transitions\":" + transitionsJson + "," : "")
                + "\"cliprects\":" + GsonUtils.toJsonDefault(cliprects)
                + "}";
    }

    /**
     * If GsonUtils throws, the JSON of a fresh empty bean is returned instead.
     */
    public String getJson() {
        String ret;
        try {
            ret = GsonUtils.toJsonDefault(this);
        } catch (Exception e) {
            VideoTransitionBean temp = new VideoTransitionBean();
            ret = GsonUtils.toJsonDefault(temp);
        }
        return ret;
    }

    @Keep
    public static class GLRect {
        public double left;
        public double top;
        public double right;
        public double bottom;

        public GLRect() {

        }

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public String toString() {

            return "{\"left\":" + left + "," + "\"top\":" + top + ","
                    + "\"right\":" + right + "," + "\"bottom:\":" + bottom + "}";
        }
    }

    /**
     * duration is private but read directly by getCompositorJson, which the enclosing class may
     * do; it is set only by the constructor.
     */
    @Keep
    public static class GLTransition implements Serializable {
        public String path;
        public String name;
        private long duration;

        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        public void setName(String name) {
            int lastDeInt = name.indexOf(".");
        }

        /**
         * Placeholder used to pad transitions; its empty name and zero duration make
         * getCompositorJson write it as an empty slot.
         */
        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }
    }

}
