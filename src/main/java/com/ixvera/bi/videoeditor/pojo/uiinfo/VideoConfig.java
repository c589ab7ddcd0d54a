/*
 * Describes a multi-video composition: video entries, transitions between neighbouring videos,
 * clip rectangles, an output size and an optional merged video. getCompositorJson builds a JSON
 * string by hand from these, resizing the transition list to fit the video count along the way.
 * getJson serialises the whole object through JsonUtils. clear resets the lists and sizes so the
 * object can be filled again.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class VideoConfig implements Serializable {

    @Keep
    public static class GLRect implements Serializable {

        public double left;
        public double right;
        public double top;
        public double bottom;

        public GLRect() {
        }

        /**
         * Arguments run left, top, right, bottom, unlike the field order, so new GLRect(0, 0, 1,
         * 1) sets right and bottom to 1.
         */
        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @NotNull
        @Override
        public String toString() {
            return "Rect{" +
                    "left=" + left +
                    ", right=" + right +
                    ", top=" + top +
                    ", bottom=" + bottom +
                    '}';
        }
    }

    @Keep
    public static class GLTransition implements Serializable {
        private long duration = 0;
        public String name    = "";
        public String path    = "";

        public GLTransition() {}

        public GLTransition(String name, String path, long duration) {
            this.path       = path;
            this.name       = name;
            this.duration   = duration;
        }

        /**
         * An empty transition has a blank name and path and a duration of 0, which
         * getCompositorJson treats as no transition.
         */
        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }
    }

    public int count;

    public int outWidth  = 0;
    public int outHeight = 0;

    public MergedVideo mergedVideo;

    public List<VideoEffectConfig> videos = new ArrayList<>();
    public List<GLTransition> transitions = new ArrayList<>();
    public List<GLRect> cliprects         = new ArrayList<>();

    /**
     * Leaves mergedVideo untouched, so a merged video set before clear survives it.
     */
    public void clear() {
        videos.clear();
        count = 0;
        transitions.clear();
        cliprects.clear();

        outWidth    = 0;
        outHeight   = 0;
    }

    public String getCompositorJson(String videoDir) {
        // 生成 videos 相关数据
        List<String> videoPathList = new ArrayList<>();
        for (VideoEffectConfig video : videos) {
            // Plain concatenation, so videoDir needs its own trailing separator, and a null
            // filePath is appended as the text "null".
            videoPathList.add(videoDir + video.filePath);
        }
        String videosJson = JsonUtils.toJson(videoPathList);

        // 生成 transitions 相关数据
        String transitionsJson = "[";
        boolean isAllEmpty = true;
        final int videosCount = videos.size();
        final int transitionsCount = transitions.size();
        // Forces exactly videosCount - 1 transitions. With 3 videos, a list of 5 transitions is
        // cut to the first 2, and an empty list is padded with 2 empty ones. The field itself is
        // replaced or extended, so calling this method changes the object. With no videos neither
        // branch applies, and every transition is written.
        if ((transitionsCount > videosCount - 1) && videosCount > 0) {
            transitions = transitions.subList(0, videosCount - 1);
        } else if (transitions.size() < videosCount - 1) {
            for (int index = transitions.size(); index < videosCount - 1; ++index) {
                transitions.add(GLTransition.empty());
            }
        }
        for (GLTransition transition : transitions) {
            // A transition counts only with a positive duration and a non-empty name. Otherwise it
            // is written with an empty name and a duration of 0, and it leaves isAllEmpty
            // unchanged.
            if (transition.duration > 0 && !TextUtils.isEmpty(transition.name)) {
                isAllEmpty = false;
                String name = transition.name;
                if (!TextUtils.isEmpty(name)) {
                    // With no '/' indexOf gives -1, so index becomes 0 and the name is cut from
                    // its start, for example "fade.glsl" gives "fade".
                    int index = name.indexOf("/") + 1;
                    index = index < 0 ? 0 : index;
                    // Takes the text between the first '/' and the next '.', so "fx/fade.glsl"
                    // gives "fade". Without a '.' after that '/', the rest of the name is kept.
                    int dotIndex = name.indexOf(".", index);
                    if (dotIndex < 0) {
                        dotIndex = name.length();
                    }
                    name = name.substring(index, dotIndex);
                }
                transitionsJson += "{\"name\":\"" + name + "\",\"duration\":" + transition.duration + "}";
            } else {
                transitionsJson += "{\"name\":\"" + "" + "\",\"duration\":" + 0 + "}";
            }
            transitionsJson += ",";
        }
        // Every entry ends with a comma, so this drops the last one; with no entries the text is
        // just "[" and becomes "[]".
        if (transitionsJson.length() > 3) {
            transitionsJson = transitionsJson.substring(0, transitionsJson.length() - 1);
        }
        transitionsJson += "]";

        // 生成 cliprects 相关数据
        String cliprectsJson = JsonUtils.toJson(cliprects);

        String outSizeJson = "";
        // Output size is written only when both dimensions are positive, so 720 by 0 leaves both
        // keys out. The transitions key is likewise omitted while isAllEmpty stays true. count is
        // written as stored, not taken from videos.size().
        if (outWidth > 0 && outHeight > 0) {
            outSizeJson = "\"outWidth\":" + outWidth + ",\"outHeight\":" + outHeight + ",";
        }
        // 返回上述内容组成一个json
        return "{\"videos\":" +
                videosJson + "," +
                "\"count\":" + count + "," +
                outSizeJson +
                (isAllEmpty ? "" : "\"transitions\":" + transitionsJson + ",") +
                "\"cliprects\":" + cliprectsJson +
                "}";
    }

    public String getJson() {
        String configFile;
        try {
            // If serialisation throws, the JSON of a freshly constructed VideoConfig with default
            // values is returned in its place.
            configFile = JsonUtils.toJson(this);
        } catch (Exception exception) {
            configFile = JsonUtils.toJson(new VideoConfig());
        }
        return configFile;
    }
}
