/*
 * Holds shared-preference key names as string constants, with no methods, and every field is
 * implicitly public static final. Most values repeat the constant name in upper case. The
 * camera-record and upload-video groups use lower-case values, and a few values differ from their
 * names beyond case. These are compile-time constants, so Java copies each value into every class
 * that reads it, and changing a value needs those classes recompiled. Data already saved under the
 * old string is also not found under the new one.
 */
package com.vi.baseapi.uriprovider;

import com.yy.mobile.util.DontProguardClass;

/**
 * SharePref Key Interface
 */
@DontProguardClass
public interface PrefKeys {
    //---------------------------  key -------------------------
    String START_CONFIG = "START_CONFIG";//音视频引擎 基业务相关配置：如请求码流策略

    /**
     * The value equals the name, as for most keys here, so a search for the constant name also
     * finds the stored key.
     */
    String PREF_MOBILE_LIVE_PRODUCT_CHANNEL = "PREF_MOBILE_LIVE_PRODUCT_CHANNEL";
    //---------------------------  srp value -------------------------
    //特效
    String EFFECT_IS_CHECK_MEMORY = "EFFECT_IS_CHECK_MEMORY";

    //直播
    String PRE_MOBILE_LIVE_BIT_RATE_MAX = "PRE_MOBILE_LIVE_BIT_RATE_MAX";
    /**
     * MAX and MIN are independent keys, and nothing here ties one value to the other or orders
     * them.
     */
    String PRE_MOBILE_LIVE_BIT_RATE_MIN = "PRE_MOBILE_LIVE_BIT_RATE_MIN";
    String PRE_MOBILE_LIVE_FRAME_RATE = "PRE_MOBILE_LIVE_FRAME_RATE";
    /**
     * Width and height live under separate keys, so writing one leaves the other's stored value
     * unchanged.
     */
    String PRE_MOBILE_LIVE_REVOLUTION_WIDTH = "PRE_MOBILE_LIVE_REVOLUTION_WIDTH";
    String PRE_MOBILE_LIVE_REVOLUTION_HEIGHT = "PRE_MOBILE_LIVE_REVOLUTION_HEIGHT";
    String PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE = "PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE";
    //八音盒 设置 key
    String PREF_TURNTABLE_SETTING = "PREF_TURNTABLE_SETTING";

    //直接 切换码流默认配置
    String MULTI_CDN_DOMAIN = "MULTI_CDN_DOMAIN";

    //软编设置
    String LOCAL_VIDEO_CLIPS = "LOCAL_VIDEO_CLIPS";
    //软编和硬编
    String PREF_VIDEO_ENCODER_TYPE = "PREF_VIDEO_ENCODER_TYPE";
    //强制软编 或 硬编
    String PREF_FORBID_SERVER_ENCODER_TYPE = "PREF_FORBID_SERVER_ENCODER_TYPE";
    //yyp版本直播(隐藏)
    String PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON = "PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON";
    //自动测试需要的验签失败 key
    String PREF_TEST_VERIFY_ERROR = "PREF_TEST_VERIFY_ERROR";
    // 是否开启人脸识别、动作识别的处理线程
    String IS_SP_BLOCK_HANDLE = "IS_SP_BLOCK_HANDLE";
    String IS_PLAY_WHITE_LIST = "IS_PLAY_WHITE_LIST";
    // 播放硬解内核白名单测试
    String IS_PLAY_HARDDEC_WHITE_LIST = "IS_PLAY_HARDDEC_WHITE_LIST";
    // 录制白名单设置
    String IS_RECORD_WHITE_LIST = "IS_RECORD_WHITE_LIST";
    // 当前视频view
    String PREF_TEST_WRONG_VIDEO_VIEW = "PREF_TEST_WRONG_VIDEO_VIEW";
    // 左右切换，上下播放滑动卡顿监听 是否选择cdn2th分界点时间
    String NET_CATON_MIN_NET_SPEED_SAMPLE_LEN = "NET_CATON_MIN_NET_SPEED_SAMPLE_LEN";
    //判断网速慢的最大平均值
    String NET_CATON_MIN_NET_NORMAL_SPEED = "NET_CATON_MIN_NET_NORMAL_SPEED";
    //达到切换条件的卡顿时长
    String NET_CATON_MAX_CATON_SUSTAIN_TIME = "NET_CATON_MAX_CATON_SUSTAIN_TIME";
    //卡顿次数
    String NET_CATON_MAX_CATON_TIMES = "NET_CATON_MAX_CATON_TIMES";
    //最小采样长度
    String NET_CATON_MIN_SAMPLE_LEN = "NET_CATON_MIN_SAMPLE_LEN";

    /*是否支持@功能*/
    String AT_FUNCTION_TOGGLE = "AT_FUNCTION_TOGGLE";
    /*评论中是否支持@功能*/
    String AT_COMMENT_FUNCTION_TOGGLE = "AT_COMMENT_FUNCTION_TOGGLE";

    //网络卡顿
    String NET_COTON_MIN_NET_SPEED_SAMPLE_LEN = "NET_COTON_MIN_NET_SPEED_SAMPLE_LEN";
    /**
     * The NET_COTON_ strings differ from the similarly named NET_CATON_ keys above. For example,
     * NET_COTON_MIN_NET_SPEED_SAMPLE_LEN and NET_CATON_MIN_NET_SPEED_SAMPLE_LEN are different
     * strings, so a value written under one family is not seen through the other.
     */
    String NET_COTON_RESTORE_NOMALL_TIME_THRESHOLD = "NET_COTON_RESTORE_NOMALL_TIME_THRESHOLD";
    String NET_COTON_RAPID_SLIDE_TTME_THREHOLD = "NET_COTON_RAPID_SLIDE_TTME_THREHOLD";
    String NET_COTON_MAX_ONE_COTON_EXCEED_TIME = "NET_COTON_MAX_ONE_COTON_EXCEED_TIME";
    String NET_COTON_MAX_COTON_EFFECTIVE_TIME = "NET_COTON_MAX_COTON_EFFECTIVE_TIME";
    String NET_COTON_MAX_COTON_SUSTAIN_TIME = "NET_COTON_MAX_COTON_SUSTAIN_TIME";
    String NET_COTON_MAX_COTON_EFFECTIVE_COUNT = "NET_COTON_MAX_COTON_EFFECTIVE_COUNT";
    String NET_COTON_MAX_COTON_DATA_COUNT = "NET_COTON_MAX_COTON_DATA_COUNT";

    // 硬件解码启动次数，启动之后开始统计帧率，开始连续无帧计数，连续无帧次数超过最大值，静态计数+1
    String PREF_HARDWARE_DECODE_NO_FRAME_COUNT = "PREF_HARDWARE_DECODE_NO_FRAME_COUNT";
    // 硬件解码静态计数，与无帧次数最大值共同决定是否发生在硬件解码发生设备崩溃
    String PREF_HARDWARE_DECODE_CRASH_TEST = "PREF_HARDWARE_DECODE_CRASH_TEST";

    /**
     * Six keys, one for each pairing of HIGH_H264, COMMON and LOCAL with BITRATE and QUALITY, and
     * each pairing is stored separately.
     */
    String ENCODE_PARAM_HIGH_H264_BITRATE = "ENCODE_PARAM_HIGH_H264_BITRATE";
    String ENCODE_PARAM_COMMON_BITRATE = "ENCODE_PARAM_COMMON_BITRATE";
    String ENCODE_PARAM_LOCAL_BITRATE = "ENCODE_PARAM_LOCAL_BITRATE";
    String ENCODE_PARAM_HIGH_H264_QUALITY = "ENCODE_PARAM_HIGH_H264_QUALITY";
    String ENCODE_PARAM_COMMON_QUALITY = "ENCODE_PARAM_COMMON_QUALITY";
    String ENCODE_PARAM_LOCAL_QUALITY = "ENCODE_PARAM_LOCAL_QUALITY";

    // 是否开启直播流录制功能
    String PREF_ENABLE_RECORD_RTMP_STREAM = "PREF_ENABLE_RECORD_RTMP_STREAM";

    // 应用是否非首次启动
    String APP_LAUNCH_NOT_FIRST_TIME = "APP_LAUNCH_NOT_FIRST_TIME";
    //MediaRecorder 参数设置
    String MEDIA_RECORDER_SETTING = "MEDIA_RECORDER_SETTING";
    //播放缓冲区延时策略配置
    String PREF_PLAYBUFFER_SHOW_SETTINGS = "PREF_PLAYBUFFER_SHOW_SETTINGS";
    //直播流heartbeat 信息展示
    String PREF_METAINFO_SHOW_SETTINGS = "PREF_METAINFO_SHOW_SETTINGS";
    //混音设置
    String PREF_COMBO_SETTING = "PREF_COMBO_SETTING";
    //svc 直播 配置
    String PREF_SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";
    //svc 拉流 配置
    String PREF_SVC_SETTING = "PREF_SVC_SETTING";
    //rtmp 播放配置
    String PREF_URI_SETTING = "PREF_URI_SETTING";
    //web 配置
    String PREF_WEB_SETTING = "PREF_WEB_SETTING";
    //svc解码、渲染配置
    String PREF_MEDIA_DECODER_SETTING = "PREF_MEDIA_DECODER_SETTING";
    //拍照时使用的编码类型 (硬编 软变)
    String PREF_COLORIMETRIC_CARD_ENCODER_TYPE = "PREF_COLORIMETRIC_CARD_ENCODER_TYPE";
    //手机直播视频控制
    String PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL = "PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL";
    //启用快速启播高清模式
    String PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE = "PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE";
    //强制使用硬编码
    String PREF_FORCE_HARDWARE_ENCODE = "PREF_FORCE_HARDWARE_ENCODE";
    //启动页缓存路径Key
    String SPLASH_CACHE_PATH = "SPLASH_CACHE_PATH";
    //启动页缓存用户时间
    String SPLASH_CACHE_USER_TIME = "SPLASH_CACHE_USER_TIME";

    /**
     * From here the values switch to lower case. String keys compare case-sensitively, so this key
     * is not the same as its own upper-case name.
     */
    String PRE_CAMERA_RECORD_CAPTURE_MAX_TIME = "pre_camera_record_capture_max_time";

    String PRE_CAMERA_RECORD_UPLOAD_MAX_TIME = "pre_camera_record_upload_max_time";

    String PRE_CAMERA_CAPTURE_FRAME_RATE = "pre_camera_capture_frame_rate";

    String PRE_CAMERA_RECORD_FRAME_RATE = "pre_camera_record_frame_rate";

    String PRE_CAMERA_RECORD_BIT_RATE = "pre_camera_record_bit_rate";

    String PRE_CAMERA_RECORD_CRF = "pre_camera_record_crf";

    /**
     * pre_camera_record_crf is a prefix of this value, but the two keys stay distinct because
     * lookup matches the whole string.
     */
    String PRE_CAMERA_RECORD_CRF_CB = "pre_camera_record_crf_cb";

    /**
     * The value leaves out the word custom that the constant name contains, so the saved key is
     * pre_camera_record_resolution_width and not a lower-cased copy of the name.
     */
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_WIDTH = "pre_camera_record_resolution_width";
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION_HEIGHT = "pre_camera_record_resolution_height";
    /**
     * This value also leaves out custom. It is the shared prefix of the width and height keys, yet
     * names an entry of its own.
     */
    String PRE_CAMERA_RECORD_CUSTOM_RESOLUTION = "pre_camera_record_resolution";


    /**
     * Upper-case values resume here and match the constant names again.
     */
    String PRE_SETTING_JUMP_TO_FPS = "PRE_SETTING_JUMP_TO_FPS";

    String PRE_SETTING_JUMP_TO_CHANNELVIEW = "PRE_SETTING_JUMP_TO_CHANNELVIEW";


    /**
     * Longitude and latitude are separate keys, so a reader that needs both must fetch each one.
     */
    String PRE_CAMERA_RECORD_CUSTOM_LONGITUDE = "PRE_CAMERA_RECORD_CUSTOM_LONGITUDE";
    String PRE_CAMERA_RECORD_CUSTOM_LATITUDE = "PRE_CAMERA_RECORD_CUSTOM_LATITUDE";

    String PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET = "PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET";

    /**
     * This value is a prefix of the retry interval and retry counts keys, but as a key it matches
     * only its exact string.
     */
    String PRE_UPLOAD_VIDEO_RETRY = "pre_upload_video_retry";

    String PRE_UPLOAD_VIDEO_DNS = "pre_upload_video_dns";

    /**
     * The constant name is spelled RETYR while its value is spelled retry. Code must use the name
     * as declared even though the stored key reads pre_upload_video_retry_interval.
     */
    String PRE_UPLOAD_VIDEO_RETYR_INTERVAL = "pre_upload_video_retry_interval";

    String PRE_UPLOAD_VIDEO_RETRY_COUNTS = "pre_upload_video_retry_counts";



}
