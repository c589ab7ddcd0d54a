package com.ixvera.bi.videoeditor.util;

import com.ixvera.bi.videoeditor.bean.VideoEditBean;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效文件(.ofeffect, json)与 uiinfo.conf 视频配置的解析
 */
public class EffectParser {

    /**
     * @return 特效文件的 json 内容
     */
    public static JSONObject parse(String effectPath) throws JSONException {
        String content = FileUtils2.readFile(effectPath);
        if (content == null) {
            throw new JSONException("can not read effect file: " + effectPath);
        }
        return new JSONObject(content);
    }

    /**
     * @return 特效要求的 OrangeFilter 版本, 未声明或无法读取时为 "0"
     */
    public static String getEffectVersion(String effectPath) {
        try {
            String version = parse(effectPath).optString("version");
            return version.isEmpty() ? "0" : version;
        } catch (JSONException e) {
            return "0";
        }
    }

    /**
     * 合图视频优先; 有生效的转场为转场视频; 有视频列表为普通视频列表; 否则为不存在
     */
    public static VideoEditBean.VideoType getVideoType(VideoConfig config) {
        if (config == null) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        if (config.mergedVideo != null && config.mergedVideo.videoConfig != null) {
            return VideoEditBean.VideoType.MERGED_VIDEO;
        }
        if (config.videos == null || config.videos.isEmpty()) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        for (VideoConfig.GLTransition transition : config.transitions) {
            if (transition != null && transition.name != null && !transition.name.isEmpty()) {
                return VideoEditBean.VideoType.TRANSITION_VIDEO;
            }
        }
        return VideoEditBean.VideoType.VIDEO_LIST;
    }

    public static List<VideoEffectConfig> getVideoConfigList(VideoConfig config) {
        List<VideoEffectConfig> list = new ArrayList<>();
        if (config != null && config.videos != null) {
            list.addAll(config.videos);
        }
        return list;
    }

    public static List<VideoEffectConfig> getVideoEffectConfigs(VideoConfig config) {
        return getVideoConfigList(config);
    }

    /** 特效文件 "frames" 数组中的一帧 */
    public static class Frame {
        public final long time;

        Frame(long time) {
            this.time = time;
        }
    }

    /**
     * @return 特效文件 "frames" 数组的各帧, 无法读取时为空列表
     */
    public static List<Frame> parseFrames(String effectPath) {
        List<Frame> frames = new ArrayList<>();
        try {
            JSONArray array = parse(effectPath).optJSONArray("frames");
            for (int i = 0; array != null && i < array.length(); i++) {
                frames.add(new Frame(array.getJSONObject(i).optLong("time")));
            }
        } catch (JSONException e) {
            return frames;
        }
        return frames;
    }

    /**
     * 把特效文件与轨迹关键帧文件的 "duration" 改为 durationMs; 无法读取的文件不变
     */
    public static void updateEffectDuration(String effectPath, String keyframePath, int durationMs) {
        for (String path : new String[]{effectPath, keyframePath}) {
            try {
                JSONObject json = parse(path);
                json.put("duration", durationMs);
                FileUtils2.writeFile(path, json.toString());
            } catch (JSONException e) {
                // 文件不存在或不是 json
            }
        }
    }
}
