/*
 * Parses scheme URIs, maps them to route codes with a UriMatcher, and passes each matched code to
 * a handler that reads path segments or query parameters and opens a screen through
 * ARouterNavigator or ARouter. The matcher is built on first use by initUriMatcher under a lock,
 * and every public match or handle call goes through matchCode, which triggers that setup.
 * handleUri and handleUriString return the match code, or -1 for a null, empty or unmatched URI,
 * and they log rather than rethrow anything a handler throws. Some handlers also report a skipped
 * splash once, using a flag kept in CommonPref2.
 */
package com.vi.basesdk.schemelaunch;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.vi.basesdk.pref.CommonPref2;
import com.vi.basesdk.util.ParseUtil;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import app.axis.AxisService;
import app.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SodaUriServiceImpl implements ISodaUriService {
    private static LazySingleton<SodaUriServiceImpl> instance = new LazySingleton<SodaUriServiceImpl>() {
        @Override
        protected SodaUriServiceImpl create() {
            return new SodaUriServiceImpl();
        }
    };
    /**
     * Null until initUriMatcher runs; matchCode reads it only after ensureInitialized.
     */
    private UriMatcher uriMatcher;
    /**
     * Set to true only after every route is registered, so a caller that sees true finds a
     * complete matcher.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private SodaUriServiceImpl() {}

    public static SodaUriServiceImpl getInstance() {
        return instance.get();
    }

    @Override
    public int handleUri(Context context, Uri uri, HashMap<String, Object> jumpParams) {
        // The matcher is created with UriMatcher.NO_MATCH, which is -1, so -1 covers both a null
        // URI and a URI with no matching route.
        int uriMatchFlag = matchCode(uri);
        MLog.info("SodaUriServiceImpl", "handleUri match code " + uriMatchFlag + "uri" + uri);
        if (uriMatchFlag == -1) {
            return uriMatchFlag;
        }

        // Any Throwable from a handler, such as an index out of range on short paths or a failed
        // cast of a jump parameter, is logged here, and the match code is still returned.
        try {
            dispatchUri(context, uriMatchFlag, uri, jumpParams);
        } catch (Throwable ex) {
            MLog.error(
                    "SodaUriServiceImpl",
                    "handlerUri error:%s",
                    ex.getMessage() + " uri " + uri.toString());
            ex.printStackTrace();
        }

        return uriMatchFlag;
    }

    @Override
    public int handleUri(Context context, Uri uri) {
        return handleUri(context, uri, null);
    }

    @Override
    public int handleUriString(Context context, String uri) {
        MLog.info("SodaUriServiceImpl", "handleUriString " + uri);
        return handleUriString(context, uri, null);
    }

    @Override
    public int handleUriString(Context context, String uri, HashMap<String, Object> jumpParams) {
        // An empty string returns -1 before Uri.parse, the same result matchCode(String) gives.
        if (ParseUtil.isEmpty(uri)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
            return -1;
        }
        return handleUri(context, Uri.parse(uri), jumpParams);
    }

    @Override
    public int matchCode(Uri uri) {
        if (uri == null) {
            return -1;
        }
        ensureInitialized();
        return uriMatcher.match(uri);
    }

    @Override
    public int matchCode(String uri) {
        if (ParseUtil.isEmpty(uri)) {
            return -1;
        }
        return matchCode(Uri.parse(uri));
    }

    @Override
    public boolean isHandleH5Uri(Uri uri) {
        return matchCode(uri) == UriMatchCode.WEB_FEATURES;
    }

    @Override
    public boolean isHandlePersonalUri(Uri uri) {
        return matchCode(uri) == UriMatchCode.PERSONAL_CENTER;
    }

    @Override
    public boolean isHandleRecordUri(Uri uri) {
        return matchCode(uri) == UriMatchCode.RECORD;
    }

    @Override
    public boolean isHandleShenQuTinyVideoPlayUri(Uri uri) {
        int code = matchCode(uri);
        MLog.info("SodaUriServiceImpl", "isHandleShenQuTinyVideoPlayUri match code " + code);
        if (code == -1) {
            return false;
        }
        // Returns true for any of three codes: the Shenqu detail routes, TINY_VIDEO_PLAY and
        // ShortVideo/Detail.
        return code == UriMatchCode.SHENQU_TINY_VIDEO
                || UriMatchCode.TINY_VIDEO_PLAY == code
                || UriMatchCode.SHORT_VIDEO_DETAIL == code;
    }

    @Override
    public boolean isHandleShenQuTinyVideoPlayUriString(String uri) {
        if (ParseUtil.isEmpty(uri)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
            return false;
        }
        return isHandleShenQuTinyVideoPlayUri(Uri.parse(uri));
    }

    @Override
    public boolean isHandleVideoUri(Uri uri) {
        return matchCode(uri) == UriMatchCode.SHORT_VIDEO_DETAIL;
    }

    private void ensureInitialized() {
        initUriMatcher();
    }

    // Registers the supported scheme routes only once.
    private synchronized void initUriMatcher() {
        // Because the method is synchronized and checks the flag first, the first caller builds
        // the matcher, and later callers, including any that waited on the lock, return at once.
        if (initialized.get()) {
            return;
        }

        // The first argument of addURI is the authority (the host), and UriMatcher ignores the
        // scheme; "#" matches one numeric segment and "*" matches any one segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("Web", "Features/#/Url/*", UriMatchCode.WEB_FEATURES);

        uriMatcher.addURI("ShortVideo", "Detail", UriMatchCode.SHORT_VIDEO_DETAIL);
        // A null path registers the bare authority, so a URI with host Recommendation and no path
        // matches this route.
        uriMatcher.addURI("Recommendation", null, UriMatchCode.RECOMMENDATION);
        uriMatcher.addURI("TinyVideo", "Record/", UriMatchCode.RECORD);
        uriMatcher.addURI("TinyVideo", "Record/*", UriMatchCode.RECORD);
        uriMatcher.addURI("TinyVideo", "Music", UriMatchCode.MUSIC_STORE);
        uriMatcher.addURI("TinyVideo", "Music/*", UriMatchCode.MUSIC_STORE);
        uriMatcher.addURI("ShortVideo", "DetailList", UriMatchCode.DETAIL_LIST);
        uriMatcher.addURI("TinyVideo", "PersonalCenter", UriMatchCode.PERSONAL_CENTER);
        uriMatcher.addURI("TinyVideo", "MessageCenter/*", UriMatchCode.MESSAGE_CENTER);
        uriMatcher.addURI("PersonalCenter", "*/*", UriMatchCode.PERSONAL_CENTER_PAGE);

        // These three patterns accept two to four trailing segments, so any match has at least
        // four path segments, and handleShenQuTinyVideo can read indexes 2 and 3.
        uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
        uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
        uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
        // The path segments are VT, D and the topic, and handleNewMusicList reads the topic at
        // index 2.
        uriMatcher.addURI("Shenqu", "VT/D/*", UriMatchCode.NEW_MUSIC_LIST);

        uriMatcher.addURI("TinyVideo", "segmentIndex/*", UriMatchCode.SEGMENT_INDEX);

        uriMatcher.addURI("Certify", null, UriMatchCode.CERTIFY);
        uriMatcher.addURI("pushBindPhoneView", null, UriMatchCode.BIND_PHONE);
        initialized.set(true);
    }

    @Override
    public void handleShenQuTinyVideo(
            Context context, Uri uri, HashMap<String, Object> jumpParams) {
        MLog.info("SodaUriServiceImpl", "handleShenQuTinyVideo uri=" + uri.toString());
        List<String> segments = uri.getPathSegments();
        String s_uid = segments.get(2);
        final String aid = segments.get(3);
        String display = uri.getQueryParameter("display");
        YYTaskExecutor.postToMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                0L);
    }

    private void handleWebUrl(int matchCode, Uri uri, Object jumpParams) {
        List<String> segments = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleWebUrl " + uri.toString());
        String data = null;
        // dispatchUri calls this only for WEB_FEATURES, so data is the segment after Url; an empty
        // segment returns without navigating.
        if (matchCode == UriMatchCode.WEB_FEATURES) {
            data = segments.get(3);
        }
        if (ParseUtil.isEmpty(data)) {
            return;
        }

        // getPathSegments has already decoded each segment, and this decodes the text once more
        // before HttpsParser.convertToHttps produces the value passed as "yyweburl".
        data = android.net.Uri.decode(data);
        String url = HttpsParser.convertToHttps(data);

        try {
            ARouter.getInstance()
                    .build("/Web/Features/")
                    .withString("yyweburl", url)
                    .navigation();
        } catch (Exception e) {
            MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
        }
    }

    private void handlePlayList(Context context, Uri uri, HashMap<String, Object> jumpParams) {
        String list = uri.getQueryParameter("list");
        String playPosValue = uri.getQueryParameter("playPos");
        // playPos stays 0 when the parameter is absent or is not a number, for example
        // playPos=abc.
        int playPos = 0;
        if (playPosValue != null) {
            try {
                playPos = Integer.valueOf(playPosValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void handleRecord(Context context, Uri uri, HashMap<String, Object> jumpParams) {
        MLog.info("SodaUriServiceImpl", "handleRecord uri=" + uri);

        // Every query parameter is copied; a repeated name keeps only its first value, because
        // getQueryParameter returns the first.
        Map<String, String> params = new HashMap<>();

            for (String key: uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }

            // For TinyVideo/Record/dance, the last segment "dance" becomes the topic; for
            // TinyVideo/Record the last segment is "Record", so no topic is added.
            String value = uri.getLastPathSegment();
            if (!("Record").equals(value)) {
                params.put("topic", value);
            }

            String from = null;
            // The source comes from jumpParams only when it holds a String under
            // "jump_command_from", and is null otherwise; the record screen is always opened as a
            // command jump.
            if (jumpParams != null) {
                Object object = jumpParams.get("jump_command_from");
                if (object instanceof String) {
                    from = (String) object;
                }
            }
            ARouterNavigator.openRecordWithParams(context, params, true, from);

    }

    private void handleNewMusicList(Uri uri, HashMap<String, Object> jumpParams) {
        List<String> strings = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleNewMusicList uri=" + uri.toString() + "segments" + strings);

        String topic_name=strings.get(2);
        String isMusic = uri.getQueryParameter("isMusic");
        // The first branch runs only when isMusic equals "1"; any other value, or no value, opens
        // the topic screen.
        if ("1".equals(isMusic)){
            String singer = uri.getQueryParameter("singer");
            String musicId = uri.getQueryParameter("musicId");
            reportSplashSkipIfNeeded(uri);
        }else{
            reportSplashSkipIfNeeded(uri);
            int topic_from = -1;
            boolean isFromPush = false;
            // The casts expect a Boolean and an Integer; any other type throws ClassCastException,
            // which handleUri catches and logs.
            if (!FP.empty(jumpParams)
                    && jumpParams.get("Source_From_Push_Key") != null) {
                isFromPush = (boolean) jumpParams.get("Source_From_Push_Key");
            }
            if (!FP.empty(jumpParams)
                    && jumpParams.get("topic_from") != null) {
                topic_from = (int) jumpParams.get("topic_from");
            }
            // A push source takes precedence and sets topic_from to 4; otherwise the jumpParams
            // value is used, or -1 when it is absent.
            ARouterNavigator.openTopic(topic_name,isFromPush?4:topic_from);
        }
    }

    private void handleNewTinyVideo(Context context, Uri uri, HashMap<String, Object> jumpParams) {
        MLog.info("SodaUriServiceImpl", "handleNewTinyVideo uri=" + uri);
        String resid = uri.getQueryParameter("resid");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String snapshotUrl = uri.getQueryParameter("snapshotUrl");
        String videoUrlH265 = uri.getQueryParameter("videoUrlH265");
        String videoDPI = uri.getQueryParameter("videoDPI");
        String display = uri.getQueryParameter("display");
    }

    private void reportSplashSkipIfNeeded(Uri uri) {
        // The flag is cleared after reporting, so only the first handled link after the flag is
        // set sends the event.
        if (CommonPref2.getInstance().getBoolean("SPLASH_SKIP", false)) {
            reportSplashSkip(0, uri.toString());
            CommonPref2.getInstance().putBoolean("SPLASH_SKIP", false);
        }
    }

    /**
     * Posts to the main looper with a 5000 ms delay, then sends a statistics event through
     * IHiidoStatisticCore with skipType as key1 and the link as key2; callers in this class pass
     * skipType 0.
     */
    public static void reportSplashSkip(int skipType, String link) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> customParams = new HashMap<>();
                customParams.put("key1", String.valueOf(skipType));
                customParams.put("key2", link);
                AxisService.factory.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUid(), "20609", "0003", customParams);
            }
        }, 5000);

    }

    private void dispatchUri(
            Context context, int matchCode, Uri uri, HashMap<String, Object> jumpParams) {
        // The codes are checked in order and the method stops at the first that applies.
        // RECOMMENDATION returns without navigating, and a code with no branch here falls through
        // and does nothing.
        if (uri == null) {
            MLog.error("SodaUriServiceImpl", "handleYYUri uri=null");
            return;
        }
        if (matchCode == UriMatchCode.WEB_FEATURES) {
            handleWebUrl(matchCode, uri, jumpParams);
            return;
        }
        if (matchCode == UriMatchCode.PERSONAL_CENTER) {
            handleUserInfo(context, matchCode, uri);
            return;
        }
        if (matchCode == UriMatchCode.SHENQU_TINY_VIDEO) {
            handleShenQuTinyVideo(context, uri, jumpParams);
            return;
        }
        if (matchCode == UriMatchCode.SEGMENT_INDEX) {
            handleSegmentIndex(uri);
            return;
        }

        if (matchCode == UriMatchCode.NEW_MUSIC_LIST) {
            handleNewMusicList(uri, jumpParams);
            return;
        }

        if (matchCode == UriMatchCode.RECORD) {
            handleRecord(context, uri, jumpParams);
            return;
        }

        if (matchCode == UriMatchCode.MESSAGE_CENTER) {
            handleMessageCenter(uri);
            return;
        }

        if (matchCode == UriMatchCode.SHORT_VIDEO_DETAIL) {
            handleNewTinyVideo(context, uri, jumpParams);
            return;
        }

        if (matchCode == UriMatchCode.CERTIFY) {
            ARouterNavigator.openCertify();
            return;
        }

        if (matchCode == UriMatchCode.BIND_PHONE) {
            ARouterNavigator.openBindPhone();
            return;
        }

        if (matchCode == UriMatchCode.RECOMMENDATION) {
            return;
        }

        if (matchCode == UriMatchCode.MUSIC_STORE) {
            handleMusicStore(context, uri, jumpParams);
            return;
        }

        if (matchCode == UriMatchCode.DETAIL_LIST) {
            handlePlayList(context, uri, jumpParams);
        }
    }

    private void handleSegmentIndex(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMainSegmentIndex uri=" + uri);
        List<String> segments = uri.getPathSegments();
        String segment = segments.get(1);
        if ("0".equals(segment)){
            reportSplashSkipIfNeeded(uri);
            ARouterNavigator.openMainTab(segment);
        }

        if ("1".equals(segment)){
            reportSplashSkipIfNeeded(uri);
            ARouterNavigator.openMainTab(segment);
        }

        if ("2".equals(segment)){
            reportSplashSkipIfNeeded(uri);
            ARouterNavigator.openMainTab(segment);
        }
    }

    private void handleMessageCenter(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMessageCenter " + uri.toString());
        List<String> segments = uri.getPathSegments();
        String businessTypeStr = "1";
        try {
            businessTypeStr = segments.get(1);
        } catch (Exception e) {
            MLog.error("SodaUriServiceImpl", " handleMessageCenter get businessTypeStr error ", e.getMessage());
            e.printStackTrace();
        }
        int businessType = ParseUtil.safeParseInt(businessTypeStr);
        // A result of 0 is replaced by business type 1, while a link such as MessageCenter/3 opens
        // type 3.
        if (businessType == 0){
            businessType = 1;
        }
        ARouterNavigator.openMessageCenter(businessType);
    }

    private void handleUserInfo(Context context, int matchCode, Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleGotoUserInfo uri=" + uri);
        List<String> segments = uri.getPathSegments();
        if (matchCode == UriMatchCode.PERSONAL_CENTER) {
            String queryUid = uri.getQueryParameter("uid");
        }
    }

    private void handleMusicStore(Context context, Uri uri, HashMap<String, Object> jumpParams) {
        MLog.info("SodaUriServiceImpl", "handleMusicStoreNavigation uri=" + uri);
        String id = uri.getQueryParameter("id");
        // musicId stays -1 when id is absent or not a number, because Integer.valueOf throws on
        // null as well and the exception is caught; openRecord then receives -1.
        int musicId = -1;
        try {
            musicId = Integer.valueOf(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouterNavigator.openRecord(context,musicId);
    }
}
