/*
 * Lists older action names as string constants, kept alongside the ARouter paths in ARouterKeys.
 * Each value equals its constant name.
 */
package com.vi.basesdk.arouter;

import androidx.annotation.Keep;

/**
 * 旧的跳转 action key。 @see {@link ARouterKeys}
 */
@Keep
public class OldActionKeys {

    @Keep
    public interface Action {
        /**
         * Several values match the last segment of a PagePath entry, for example clist in
         * /app/clist, domake in /app/domake and exweb in /web/exweb. Changing one side does not
         * update the other.
         */
        String toMaterialTab = "toMaterialTab";
        String toContentTab = "toContentTab";
        String toMsgCener = "toMsgCener";
        String musicChallenge = "musicChallenge"; //音乐挑战
        String popularChallenge = "popularChallenge"; //话题挑战
        String materialChallenge = "materialChallenge"; //素材挑战
        String recomVideoPreview = "recomVideoPreview"; //精选视频预览
        String personalPage = "personalPage";
        String linkWhatsapp = "linkWhatsapp";
        String record = "record";
        String toMainActivity = "toMainActivity";
        String toExternalWebView = "toExternalWebView";
        String commentVideo = "commentVideo";
        String likeVideo = "likeVideo";
        String newMagicVideo = "newMagicVideo";
        String localvideo = "localvideo";
        String toMaterialImgLibrary = "toMaterialImgLibrary";
        String exweb = "exweb";
        String interweb = "interweb";
        String domake = "domake";
        String weixin = "weixin";
        String clist = "clist";
        String materialpreview = "materialpreview";
        String activity = "activity";
    }
}
