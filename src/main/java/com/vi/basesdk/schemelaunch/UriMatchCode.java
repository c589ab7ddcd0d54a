package com.vi.basesdk.schemelaunch;

/**
 * Codes that SodaUriServiceImpl's UriMatcher hands back for the scheme routes it knows; each
 * route has its own code, none equals UriMatcher.NO_MATCH (-1).
 */
public interface UriMatchCode {
    int WEB_FEATURES = 1;
    int SHORT_VIDEO_DETAIL = 2;
    int RECOMMENDATION = 3;
    int RECORD = 4;
    int MUSIC_STORE = 5;
    int DETAIL_LIST = 6;
    int PERSONAL_CENTER = 7;
    int MESSAGE_CENTER = 8;
    int PERSONAL_CENTER_PAGE = 9;
    int SHENQU_TINY_VIDEO = 10;
    int NEW_MUSIC_LIST = 11;
    int SEGMENT_INDEX = 12;
    int CERTIFY = 13;
    int BIND_PHONE = 14;
    int TINY_VIDEO_PLAY = 15;
}
