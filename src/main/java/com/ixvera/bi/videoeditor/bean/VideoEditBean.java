/*
 * Mutable, serializable state of one editing session: audio choices, the source video, face and
 * mapping settings, and what the preview plays. VideoPlayInfo picks between a list of per-clip
 * configs and one merged video according to its type. clear() returns it to the empty list form.
 * Several collections are final, so callers change their contents rather than replace them.
 */
package com.ixvera.bi.videoeditor.bean;

import androidx.annotation.Nullable;

import com.ixvera.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.MergedVideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑数据
 */
public class VideoEditBean implements Serializable {
    public ArrayList<Integer> magicAudioIds; //声音特效ID

    public String bgMusicPath; //选择的音乐文件路径
    public float bgMusicVolRate = 1.0f; //音乐音量
    public float bgVideoVolRate = 1.0f; //视频音量
    public int bgMusicStartTime = 0; //音乐开始剪切点
    public String srcVideoPath; //合成使用的视频地址
    /**
     * Stays -1 until a duration is set.
     */
    public long videoDuration = -1; //视频时长
    /**
     * Final, so one VideoPlayInfo lasts as long as the bean; reset it with clear() instead of
     * assigning a new one.
     */
    public final VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
    public FaceMeshConfig facemeshConfig;
    public boolean needModeling = false; //是否使用建模
    public boolean useEffectMapping = false; // 是否使用贴纸映射表
    /**
     * 多路参数映射关系
     */
    public final List<MultiMappingModel> multiMapping = new ArrayList<>();
    /**
     * 视觉分析的文件路径
     */
    @Deprecated
    @Nullable
    public String faceDetectFile;
    /**
     * List form of the deprecated faceDetectFile; the two fields exist side by side, and this list
     * starts empty.
     */
    public final List<String> faceDetectFiles = new ArrayList<>();

    public final List<String> randomFilterParams = new ArrayList<>();

    public VideoConfig videoConfig = new VideoConfig();
    public boolean needFrequency = false; //是否启动声音频谱计算


    public static class VideoPlayInfo implements Serializable {
        /**
         * 播放预览视频的类型
         */
        public VideoType type = VideoType.VIDEO_LIST;
        /**
         * {@link #type} = {@link VideoType#VIDEO_LIST} 才有效
         */
        public final List<VideoEffectConfig> videoList = new ArrayList<>();
        /**
         * {@link #type} = {@link VideoType#MERGED_VIDEO} 或 {@link VideoType#TRANSITION_VIDEO} 才有效
         */
        public MergedVideoConfig mergedVideo = null;

        /**
         * Restores the state of a freshly created VideoPlayInfo: empty videoList, no mergedVideo,
         * type VIDEO_LIST.
         */
        public void clear() {
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }

    /**
     * 播放预览视频的类型
     */
    public enum VideoType {
        /**
         * {@link VideoPlayInfo#videoList} 部分有效
         * 无转场效果
         */
        VIDEO_LIST(0),
        /**
         * {@link VideoPlayInfo#mergedVideo} 部分有效
         * 已被合成到单独的一个视频
         */
        MERGED_VIDEO(1),
        /**
         * {@link VideoPlayInfo#mergedVideo} 部分有效
         * 合成为一个视频，存在多个不同类型的转场片段
         */
        TRANSITION_VIDEO(1),
        /**
         * 不存在的配置
         */
        NO_FOUND(99);
        private int number;

        VideoType(int number) {
            this.number = number;
        }

        /**
         * MERGED_VIDEO and TRANSITION_VIDEO both return 1, so number() cannot tell them apart;
         * compare the enum constants to distinguish them.
         */
        public int number() {
            return number;
        }
    }
}
