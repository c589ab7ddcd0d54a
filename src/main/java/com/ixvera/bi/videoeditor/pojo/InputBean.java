/*
 * Gson-mapped, Serializable settings for one input, read from snake_case JSON keys: a type string
 * with TYPE_ constants for its values, media paths, size and crop options, text and TTS options,
 * segmentation fields and server AI configs, plus runtime fields such as selectData. Helper
 * methods derive values from these fields. Legacy venus fields are folded into the multi-segment
 * list on first read, lyric and segment file paths are built by appending to path, and the lock
 * and ad checks scan multiPath. Nested classes describe dropdowns, image effects, camera capture
 * and server params, and clone and copy give shallow or list-level copies.
 */
package com.ixvera.bi.videoeditor.pojo;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dralavo.commonutil.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InputBean implements Serializable, Cloneable {
    /**
     * Returns true only when fullPath is non-empty and File.exists() reports it. Null, "" and any
     * exception thrown while checking all give false.
     */
    public static boolean isFileExist(String fullPath) {
        boolean isExist = false;
        if (fullPath != null && fullPath.length() > 0) {
            try {
                File file = new File(fullPath);
                isExist = file.exists();
            } catch (Exception e) {
            }
        }
        return isExist;
    }

    public final static String VENUS_SKY = "sky";
    public final static String TYPE_FULL_CAMERA = "full_camera"; // 全屏的摄像机页面
    public final static String TYPE_CAT_DOG_SEGMENT_IMAGE = "catdogsegment"; // 猫狗
    public final static String TYPE_SEGMENT_IMAGE = "segmentimage"; // 人体分割
    public final static String TYPE_HEAD_SEGMENT_IMAGE = "headsegmentimage"; // 单头
    public final static String TYPE_SEQUENCE_FRAME = "sequence_frame"; // 序列帧换图
    public final static String TYPE_MUSIC = "music";
    public final static String TYPE_IMAGE = "image";
    public final static String TYPE_MULTI_IMAGE = "multi_image";
    public final static String TYPE_VIDEO = "video";
    public final static String TYPE_MULTI_VIDEO = "multi_video";
    public final static String TYPE_RESOURCE = "resource"; // 导入云端视频/照片
    public final static String TYPE_CAMERA = "camera";
    public final static String TYPE_STRING = "string";
    public final static String TYPE_LYRIC_STRING = "lyric";
    public final static String TYPE_OPEN_CAMERA = "open_camera";
    public final static String TYPE_EFFECT = "effect";
    public final static String TYPE_AI_IMAGE = "ai_image";
    public final static String TYPE_SMART_VIDEO = "smart_video"; // 素材拼接视频
    public final static String ST_REGULAR = "regular";
    public final static String ST_NUMBER = "number";
    public final static String ST_ENGLISH = "english";
    public final static String ST_CHINESE = "chinese";
    public final static String ST_DATE = "date";
    public final static String ST_TIME = "time";
    public final static int MULTILINE_ON = 1;
    public final static int MULTILINE_OFF = 0;
    @SerializedName("id")
    public String id = "";
    /**
     * 输入资源放在一个文件夹内
     */
    @SerializedName(value = "multi_dir")
    public String multiDir = "";
    @SerializedName(value = "type")
    public String type = "";
    /**
     * 是否支持自动抠图, PS: 只有type=camera时才有意义，=true时必须要同时支持拍照和相册。
     */
    @SerializedName(value = "auto_segmenting")
    public boolean autoSegmenting = false;
    @SerializedName(value = "path")
    public String path = "";

    /**
     * Default used when the JSON omits venus_segment_type. It is one of the three legacy values
     * getMultiVenusSegment wraps into a single InputVenusBean.
     */
    @SerializedName(value = "venus_segment_type")
    public String venusSegmentType = InputVenusBean.VENUS_BACKGROUND;
    @SerializedName(value = "multi_venus_segment")
    private List<InputVenusBean> multiVenusSegment = new ArrayList<>();

    /**
     * Lazily upgrades the legacy fields. When the list is empty and venusSegment is set, one
     * InputVenusBean built from venusSegment, venusSegmentType and skyOfanim is appended to the
     * field itself, so later calls return the same one-element list. With both empty, the empty
     * list is returned.
     */
    public List<InputVenusBean> getMultiVenusSegment() {
        if (multiVenusSegment.size() <= 0 && !TextUtil.isEmpty(venusSegment)) {
            InputVenusBean bean = new InputVenusBean(venusSegment, venusSegmentType, skyOfanim);
            multiVenusSegment.add(bean);
        }
        return multiVenusSegment;
    }
    /**
     * Replaces the list only while it is empty and venusSegment is empty. Once JSON supplied
     * either one, or getMultiVenusSegment has built the legacy entry, the call does nothing and
     * paths is dropped.
     */
    public void setMultiVenusSegment(List<InputVenusBean> paths) {
        //为了兼容以前的, 如果老字段有的话, 走老的字段
        if (multiVenusSegment.size() <= 0 && TextUtil.isEmpty(venusSegment)) {
            multiVenusSegment = paths;
        }
    }
    @SerializedName(value = "multi_path")
    private List<String> oldMultiPath = new ArrayList<>();
    public List<InputMultiBean> multiPath = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers that add to it change this bean.
     */
    public List<InputMultiBean> getMultiPath() {
        return multiPath;
    }
    @SerializedName(value = "min_path_count")
    public int minPathCount = 1;
    @SerializedName(value = "uiinfo_path")
    public String uiinfoPath = "";

    /**
     * Plain concatenation with no separator added, so path must supply the leading slash.
     * Directory "/t/tpl" and path "/song.mp3" give "/t/tpl/song.mp3.oflrc".
     */
    public String getMusicLyric(String directory) {// directory表示结尾不要加斜杠！！
        return directory + path + ".oflrc";
    }

    /**
     * True only if that .oflrc file exists; the null and error cases follow isFileExist.
     */
    public boolean hasMusicLyric(String directory) {
        return isFileExist(getMusicLyric(directory));
    }
    /**
     * 音乐分段字典,如果有歌词的话，就不考虑这个字段了。
     */
    @SerializedName(value = "segments")
    public String segmentRelativePath;
    /**
     * Built the same way as getMusicLyric but with a .segments suffix. It does not read
     * segmentRelativePath.
     */
    public String getMusicSegmentFilePath(String directory) {// directory表示结尾不要加斜杠！！
        return directory + path + ".segments";
    }
    /**
     * -1 stays when the JSON omits the key, as with ttsSpeed and ttsPit below.
     */
    @SerializedName(value = "tts_volume")
    public int ttsVolume = -1;
    @SerializedName(value = "tts_speed")
    public int ttsSpeed = -1;
    @SerializedName(value = "tts_pit")
    public int ttsPit = -1;
    @SerializedName(value = "max_length")
    public int maxLength = 0;
    @SerializedName(value = "random_text_from_file")
    public String randomTextFromFile = null;
    @SerializedName(value = "title")
    public String title = "";
    @SerializedName(value = "tips")
    public String tips = "";
    @SerializedName(value = "width")
    public int width = 0;
    @SerializedName(value = "height")
    public int height = 0;
    @SerializedName(value = "ignore_valid")
    public boolean ignoreValid = false;
    @SerializedName(value = "string_type")
    public String stringType = TYPE_STRING;
    /**
     * Defaults to 3 when the JSON omits aspectRatioType, the same default InputMultiBean uses.
     */
    @SerializedName(value = "aspectRatioType")
    public int aspectRatioType = 3;
    /**
     * Defaults to 0, the value of MULTILINE_OFF.
     */
    @SerializedName(value = "multiline")
    public int multiline = 0;
    @SerializedName(value = "auto_wrap_length")
    public int autoWrapLength = -1;
    @SerializedName(value = "auto_scale_fit")
    public boolean autoScaleFit = false;
    @SerializedName(value = "auto_scale_type")
    public String autoScaleType = "fillBlur";
    /**
     * Private legacy fields. Within this class they are read only by getMultiVenusSegment and
     * setMultiVenusSegment.
     */
    @SerializedName(value = "venus_segment")
    private String venusSegment;
    @SerializedName(value = "sky_ofanim")
    private String skyOfanim;
    @SerializedName(value = "auto_transition")
    public boolean autoTransition = false;
    @SerializedName(value = "show_ad")
    public int showAd = 0;
    @SerializedName(value = "num_of_lock")
    public int numOfLock = 0;
    @SerializedName(value = "need_face")
    public boolean needFace = false;
    @SerializedName(value = "font_name")
    public String fontName;// 字体名称
    @SerializedName(value = "font_path")
    public String fontPath;// 字体资源路径
    @SerializedName(value = "tts_name")
    public String ttsName;// tts人物名称
    @SerializedName(value = "tts_path")
    public String ttsPath;// tts人物资源路径
    @SerializedName(value = "phototips")
    public String photoTipsUrl; // 拍照的引导页面视频
    @SerializedName(value = "dropdown")
    public List<Dropdown> dropdown;
    @SerializedName(value = "image_effect")
    public List<ImageEffect> imageEffect;
    @SerializedName(value = "multi_camera_info")
    public List<CameraInfo> multiCameraInfo;
    @SerializedName(value = "group")
    public String group;
    @SerializedName(value = "keys")
    public List<Key> keys;
    @SerializedName(value = "cartoon")
    public String cartoon;// 卡通化
    @SerializedName(value = "clothes")
    public String clothes;// 换装
    @SerializedName(value = "comic")
    public String comic;// 漫画化
    @SerializedName(value = "hair")
    public String hair;// 换发色
    @SerializedName(value = "sky")
    public String sky;// 换天空
    @SerializedName(value = "mask")
    public String mask;
    @SerializedName(value = "mask_bg")
    public String maskBg;
    @SerializedName(value = "need_segment_mask")
    public boolean needSegmentMask = false; // 是否需要抠图mask
    @SerializedName(value = "need_cat_dog_mask")
    public boolean needCatDogMask = false; // 是否需要猫狗抠图mask
    // 以下为专属avatar相关
    @SerializedName(value = "use_third_avatar")
    public int useThirdAvatar = 0;
    // ----end---
    @SerializedName(value = "ai_tasks")
    public List<InputMultiBean.AITask> aiTasks = new ArrayList<>();
    @SerializedName(value = "sequence_frames")
    public SequenceFrameCfg sequenceFrameCfg;
    public Serializable selectData = null;
    public String selectDataJson = null;   //选中的临时数据保存
    public boolean needFaceDetection = false;
    @SerializedName("server_style")
    public String serverStyle = null;
    @SerializedName("server_path")
    public String serverPath = null;
    @SerializedName(value = "model")
    public List<String> webModel = new ArrayList<>();
    @SerializedName(value = "origin_path")
    public String originPath = "";
    @SerializedName(value = "need_full_face")//是否需要全脸
    public boolean needFullFace = false;
    @SerializedName(value = "face_fill_mask")
    public boolean isFaceFillMask = false;
    /**
     * Returns the stored flag, which nothing in this class sets. needFaceDetect below instead
     * derives its answer from needFace and cartoon.
     */
    public boolean isNeedFaceDetection() {
        return needFaceDetection;
    }
    /**
     * Only the exact value 1 counts, so 2 or -1 read as unlocked. needShowAd applies the same rule
     * to showAd.
     */
    public boolean haveNumLock() {
        return numOfLock == 1;
    }
    public boolean needShowAd() {
        return showAd == 1;
    }
    /**
     * Scans multiPath only, skipping null items, and does not look at this bean's own numOfLock.
     * An empty or null list gives false.
     */
    public boolean multiPathNumLock() {
        // 批量图片里有一个需要解锁的话，整体就需要解锁
        List<InputMultiBean> items = getMultiPath();
        if (items != null && items.size() > 0) {
            for (InputMultiBean item : items) {
                if (item != null && item.haveNumLock()) {
                    return true;
                }
            }

        }
        return false;
    }
    /**
     * Same scan as multiPathNumLock, but using each item's showAd.
     */
    public boolean multiPathShowAd() {
        // 批量图片里有一个需要广告的话，整体就需要展示广告
        List<InputMultiBean> items = getMultiPath();
        if (items != null && items.size() > 0) {
            for (InputMultiBean item : items) {
                if (item != null && item.needShowAd()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * True when needFace is set or cartoon is non-empty. For example, needFace false with cartoon
     * "x" still gives true.
     */
    public boolean needFaceDetect() {
        return needFace || !TextUtils.isEmpty(cartoon);
    }
    public static class ImageEffect implements Serializable {
        @SerializedName(value = "effectPath")
        public String effectPath;
        @SerializedName(value = "image_path")
        public String imagePath;
        @SerializedName(value = "locus_keyframe")
        public String locusKeyframe; // 轨迹关键帧路径
        @SerializedName(value = "background_path")
        public String backgroundPath; // 轨迹视频背景
    }

    public static class Key implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("start_index")
        public int startIndex;
        @SerializedName("end_index")
        public int endIndex;
        @SerializedName("replace_value")
        public String replaceValue;
    }

    /**
     * Cache for pathExtension(). It stays null while path has no dot, so that case is recomputed
     * on every call.
     */
    private String pathExtension = null;

    /**
     * Takes the text after the last dot anywhere in path, directories included: "a/b.c.mp4" gives
     * ".mp4" and "noext" gives null. The first non-null result is kept, so later changes to path
     * do not change it.
     */
    public String pathExtension() {
        if (pathExtension == null && !TextUtils.isEmpty(path)) {
            String[] arr = path.split("\\.");
            if (arr.length > 1) {
                pathExtension = "."+arr[arr.length - 1];
            }
        }
        return pathExtension;
    }

    /**
     * Shallow copy via Object.clone. Strings and primitives are copied, but every list and nested
     * object, multiPath and serverInputCfg included, is shared with the original, as is the cached
     * pathExtension.
     */
    @Override
    @NotNull
    public InputBean clone() {
        try {
            return (InputBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if Object.clone throws CloneNotSupportedException, which it does not for a
        // class implementing Cloneable.
        return new InputBean();

    }

    public static class Dropdown implements Serializable {
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "path")
        public String path;
        @SerializedName(value = "uiinfo_path")
        public String uiinfoPath;
        @SerializedName(value = "random_text_from_file")
        public String randomTextFromFile = null;
        @SerializedName(value = "video_path")
        public String videoPath;
    }

    public static class CameraInfo implements Serializable, Cloneable {
        public static final String NORMAL_EFFECT = "NORMAL_EFFECT";
        @SerializedName(value = "output_width")
        public int outputWidth;
        @SerializedName(value = "output_height")
        public int outputHeight;
        @SerializedName(value = "output_path")
        public String outputPath;
        @SerializedName(value = "effect_path")
        public String effectPath;
        @SerializedName(value = "need_alpha")
        public boolean needAlpha;
        @SerializedName(value = "mask")
        public String mask;
        @SerializedName(value = "background_music")
        public String backgroundMusic;
        @SerializedName(value = "speed")
        public float speed = 1.0f;
        @SerializedName(value = "front_camera")
        public boolean frontCamera = true; // 是否默认前置摄像头
        @SerializedName(value = "switch_camera")
        public boolean switchCamera = true; // 是否支持切换摄像头
        @SerializedName(value = "preview_padding")
        public int previewPadding; // 预览 Padding
        @SerializedName(value = "enable_shadow")
        public boolean enableShadow = true; // 是否绘制拍照引导页的阴影
        @SerializedName(value = "count_down")
        public int countDown = 0; // 拍摄倒计时时间
        @SerializedName(value = "record_duration")
        public int recordDuration = 0; // 视频录制最大时长
        @SerializedName(value = "face_detect")
        public boolean faceDetect = true; // 是否启用人脸识别
        /**
         * Case-sensitive suffix check with no dot required. "out.mp4" and "out.gif" are true,
         * while "out.MP4", "out.jpg" and null are false.
         */
        public boolean isTakeVideo() {
            return null != outputPath && (outputPath.endsWith("mp4") || outputPath.endsWith("gif"));
        }

        /**
         * Field-by-field shallow copy like InputBean.clone. The fallback instance is built only if
         * cloning throws.
         */
        @NotNull
        @Override
        public CameraInfo clone() {
            try {
                return (CameraInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return new CameraInfo();
        }
    }

    // keeps the raw JSON of a field as a string
    public static class RawJsonStringAdapter extends TypeAdapter<String> {
        /**
         * Writes the value as an escaped JSON string literal, not as raw JSON, so a value read as
         * {"a":1} is written back as "{\"a\":1}".
         */
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }
        /**
         * Parses whatever JSON value sits at the reader and returns its compact text. {"a": 1}
         * becomes the string {"a":1}, and a JSON string "x" comes back with its quotes.
         */
        @Override
        public String read(JsonReader in) throws IOException {
            return new JsonParser().parse(in).toString();
        }
    }

    /**
     * Holds the params list read from JSON. A Param may itself nest another ServerInputCfg.
     */
    public static class ServerInputCfg implements Serializable {
        @SerializedName(value = "params")
        public List<Param> params;
        public static class Param implements Serializable, Cloneable {
            @SerializedName(value = "name")
            public String name;
            @SerializedName(value = "local_path")
            public String localPath;
            @SerializedName(value = "remote_url")
            public String remoteUrl;
            @SerializedName(value = "type")
            public String type;
            @SerializedName(value = "server_ai_type")
            public String serverAiType;
            @SerializedName(value = "server_input_cfg")
            public ServerInputCfg serverInputCfg;
            /**
             * Any JSON value under extras, object or array included, is kept as its text through
             * RawJsonStringAdapter instead of having to be a JSON string.
             */
            @JsonAdapter(RawJsonStringAdapter.class)
            @SerializedName(value = "extras")
            public String extras;// json string
            @SerializedName(value = "content")
            public String content; //string value
            /**
             * Case-insensitive, so "FILE" and "file" both match. A null type gives false, and
             * isTextType follows the same rule.
             */
            public boolean isFileType() {
                return "file".equalsIgnoreCase(type);
            }

            public boolean isTextType() {
                return "text".equalsIgnoreCase(type);
            }

            /**
             * member field
             */
            @Deprecated
            public String inputFileMD5 = "";
            public long inputFileSize = 0;
            public String inputFilePath = "";
            public boolean hadLoaded = false;

            /**
             * Shallow copy: the nested serverInputCfg is shared with the original.
             */
            @NotNull
            @Override
            public Param clone() {
                try {
                    return (Param) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return new Param();
            }
        }
        /**
         * Builds a new list of per-item clones, so adding or removing params on the copy leaves
         * the original list alone, though each clone still shares its nested serverInputCfg. A
         * null params stays null in the copy, and a null entry throws NullPointerException at
         * p1.clone().
         */
        public ServerInputCfg copy() {
            ServerInputCfg itemCopy = new ServerInputCfg();
            if (params != null) {
                itemCopy.params = new ArrayList<>();
                for (Param p1 : this.params) {
                    itemCopy.params.add(p1.clone());
                }
            }
            return itemCopy;
        }
    }

    public static class ServerOutputCfg implements Serializable {
        @SerializedName(value = "params")
        public List<Param> params;
        public static class Param implements Serializable, Cloneable {
            @SerializedName(value = "name")
            public String name;
            @SerializedName(value = "local_path")
            public String localPath;
            public String localPathCopy;
            @SerializedName(value = "type")
            public String type;
            /**
             * member field
             */
            public String content; //string value
            public String remoteUrl;

            public boolean isFileType() {
                return "file".equalsIgnoreCase(type);
            }

            public boolean isTextType() {
                return "text".equalsIgnoreCase(type);
            }

            @SerializedName(value = "multiline")
            public int multiline = 0;
            @SerializedName(value = "auto_wrap_length")
            public int autoWrapLength = -1;
            @SerializedName("keys")
            public List<Key> keys;// 替换的文字
            /**
             * Read from the JSON key effectRath.
             */
            @SerializedName("effectRath")
            public String effectPath;// 效果路径

            /**
             * Shallow copy: the keys list is shared with the original.
             */
            @NotNull
            @Override
            public Param clone() {
                try {
                    return (Param) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return new Param();
            }
        }
        /**
         * Same list-of-clones copy as ServerInputCfg.copy; each cloned Param still shares its keys
         * list.
         */
        public ServerOutputCfg copy() {
            ServerOutputCfg itemCopy = new ServerOutputCfg();
            if (params != null) {
                itemCopy.params = new ArrayList<>();
                for (Param p1 : this.params) {
                    itemCopy.params.add(p1.clone());
                }
            }
            return itemCopy;
        }
    }

    /**
     * InputMultiBean.AITask holds these same two types, and its copy calls both copy methods.
     */
    @SerializedName(value = "server_input_cfg")
    public ServerInputCfg serverInputCfg;
    @SerializedName(value = "server_output_cfg")
    public ServerOutputCfg serverOutputCfg;
    @SerializedName(value = "server_ai_type")
    public String serverAiType;
}
