/*
 * Enum of share destinations and actions, each mapped by getShareReportType to an integer report
 * code.
 */
package com.vi.baseapi.service.share.wrapper;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public enum PlatformDef {
    None,
    Instagram,
    Twitter,
    Facebook,
    WhatsApp,
    Messanger,
    Youtube,
    COPY_URL,
    SystemShare,
    Snapchat,
    QQ,
    QZone,
    Wechat,
    WechatMoments,
    SinaWeibo,
    Publish,
    Google,
    Phone, Download,
    Noizz;

    /**
     * Codes 1 to 10 go, in order, to Instagram, Twitter, Facebook, WhatsApp, Youtube, COPY_URL,
     * SystemShare, Snapchat, Noizz and Download. Every other value, such as None, Messanger or QQ,
     * returns 0.
     */
    public int getShareReportType() {
        switch (this) {
            case Instagram:
                return 1;
            case Twitter:
                return 2;
            case Facebook:
                return 3;
            case WhatsApp:
                return 4;
            case Youtube:
                return 5;
            case COPY_URL:
                return 6;
            case SystemShare:
                return 7;
            case Snapchat:
                return 8;
            case Noizz:
                return 9;
            case Download:
                return 10;
            default:
                return 0;
        }
    }
}
