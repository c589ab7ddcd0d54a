/*
 * Holds the string constants used with ARouter: page route paths in PagePath, keys for values
 * passed between pages in Keys, and provider service paths in Provider. Each group is marked
 * @Keep, so shrinking keeps the classes and their names. The values are compile-time constants,
 * and the compiler inlines them at every use.
 */
package com.vi.basesdk.arouter;

import androidx.annotation.Keep;

/**
 * Arouter Keys
 */
@Keep
public class ARouterKeys {

    /**
     * 路由path
     */
    @Keep
    public interface PagePath {
        /**
         * ARouter takes the first segment of a path as its group by default, so these paths fall
         * into groups such as main, app, Record, material, web, search and im. Each must match the
         * path registered on its target.
         */
        String MainActivity = "/main/mainActivity";
        String SettingPath = "/app/settingpath";
        String MePath = "/app/me";
        String MaterialListPath = "/app/clist";
        String RecordPath = "/Record/Activity/";
        String MaterialMusic = "/material/music";
        String MaterialVideos = "/material/videos";
        String LOCAL_VIDEO = "/LocalVideo/Activity";
        String WebviewPath = "/web/interweb";
        String ExWebviewPath = "/web/exweb";
        String MaterialPreviewPath = "/app/materialpreview";
        String MaterialEditPath = "/app/domake";
        String MaterialLibraryPath = "/app/materiallibrary";
        String MaterialLibraryMainPath = "/app/materiallibrarymain";
        String ChallengeVideos = "/search/challengeVideos";
        String magicvideoActivity = "/app/magicvideo";
        String RecomVideoPreview = "/app/recomVideoPreview";
        String imConversationList = "/im/conversationList";
        String imChatActivity = "/im/conversationDetails";
    }
    @Keep
    public interface Keys {
        /**
         * Extra keys for passing values between pages. The sender and the receiver must use the
         * same string, so changing a value breaks reads of extras stored under the old one.
         */
        String VIDEO_DTO = "videoDto";
        String FROM_FLAG = "fromFlag";
        String HASH_TAG = "hashTag";
        String EXT_USER = "user";
        String USER_DETAIN = "userDetain";
        String VIDEO_ID = "resId";
        String PLAYID = "playid";
        String MUSIC_TAG_ID = "musicTagId";
        String CHALLENGE_SOURCE_FROM = "challenge_from";
        String CHALLENGE_VIDEO_TYPE = "challenge_video_type";//播放挑战视频传的字段
        String BI_ID = "bi_id";
        String AUTO_DOWNLOAD_RESOURCE = "downloadRes";
        String AROUTER_PATH = "arouterPath";
        String SKIP_COMMAND = "skipCommand";
        String EXT_PUSH_ID = "ext_push_id";
        String KEY_SHARE_2_NICK = "share_2_name";
        String KEY_SHARE_2_UID = "share_2_uid";
    }

    @Keep
    public interface Provider {
        /**
         * JumpErrorCallback resolves NorToastProvider by this path to show its error message.
         */
        String NorToastProvider = "/appProvider/norToast/provider";
        String NorOpenThirdApp = "/appProvider/openThirdApp/provider";
        String SelectImageProvider = "/webProvider/selectImage/provider";
        String CustomHeaderProvider = "/webProvider/customHead/provider";
    }
}
