/*
 * Works out the folder for each kind of stored file and builds the identity, version and
 * user-agent strings used in requests. getCacheFile chooses a root for a CacheFileType. EMOTICON,
 * DOUTU and MATERIAL try the public DCIM folder and VIDEO tries Movies; otherwise the root comes
 * from the type's Category, falling back from external storage to the external cache and then the
 * internal cache. Under that root it creates "bi/<value>" and adds a .nomedia file for some types.
 * Most steps send a diagnostic event, gated on EventReportRequest.sent except a few failure cases.
 * The Fresco helpers evict a URI or find its file in the disk cache. The user agent and version
 * info are computed once and kept in static fields.
 */
package com.ixvera.ailove.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.client.ClientIdHelper;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.belvoza.hiidostatis.api.HiidoSDK;

import app.AppContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Holds the sanitized user agent; it stays null until getUserAgent first runs, and every later
     * call returns this cached value.
     */
    private static String userAgent = null;
    /**
     * Holds the version string built by getVersionInfo. On failure it is set to "", which is
     * non-null, so that empty value is also cached for all later calls.
     */
    public static String versionInfo = null;

    /**
     * Each constant pairs a folder name with a storage Category, and getCacheFile turns the pair
     * into <category root>/bi/<value>. For example, DATA under SDCache resolves to <external cache
     * dir>/bi/data.
     */
    public enum CacheFileType {
        DATA("data", Category.SDCache),
        FRESCO("fresco", Category.SdCtxCache),
        TakePhotoImg("images", Category.SDCache),
        SdTemp("sdtmp", Category.SDCache),
        THUMBNAIL("thumbnail", Category.SDExtStorage),
        VIDEO("表白神器_制作视频", Category.SDExtStorage),
        UPGRADE("upgrade", Category.SDCache),
        SDKMaterial("sdkmaterial", Category.SDCache),
        LibFont("libfont", Category.SDCache),
        DOUTU("表白神器_制作表情", Category.SDExtStorage),
        MATERIAL("表白神器_图片素材", Category.SDExtStorage),
        EMOTICON("Bi_表情", Category.SDExtStorage),
        SDKVideoPreview("sdkvideopreview", Category.SDCache),
        SplashPic("splash", Category.SDCache),
        VideoPic("videoPic", Category.SdCtxCache),
        Qupai("project", Category.SDFiles),
        Audio("audios", Category.SDFiles),
        AudioRecord("audio_record", Category.SDCache),
        WALLPAPER_FLOW_IMAGE("wallpaper_flow_image", Category.SDCache),
        WALLPAPER_FLOW_MUSIC("wallpaper_flow_music", Category.SDCache),
        Dubbing("dubbing", Category.SDFiles),
        FaceBlendEffect(".faceblend", Category.SDCache),
        VenusModel(".venus", Category.SDCache),
        LOCALVIDEO(".localVideo",Category.SDFiles),
        LOCALVIDEOEDIT("localVideoEdit",Category.CtxFiles),
        LOCALVIDEOLIBFONT(".localVideoLibFont",Category.SDFiles),
        WATEREFFECT(".waterEffect", Category.SDFiles),
        TRIM_VIDEO("wallpaper_trim_video", Category.SDCache),
        MixImage("mix_image", Category.SDCache),
        Sticker("sticker", Category.SDCache);

        ;
        private String value;
        private Category category;

        CacheFileType(String value, Category category) {
            this.value = value;
            this.category = category;
        }

        /**
         * Lets CommonUtils reach the private per-constant root lookup.
         */
        static File cacheDirOf(CacheFileType type) {
            return type.cacheDir();
        }

        /**
         * A null category gives a null root. Every constant listed above passes a non-null
         * Category.
         */
        private File cacheDir() {
            return category == null
                    ? null
                    : category.cacheDir();
        }

        public Category cacheCategory() {
            return category;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * The three SD* roots are null unless external storage is MEDIA_MOUNTED. The Ctx* roots
         * come straight from the application context, with no storage check.
         */
        private static enum Category {
            SDCache {
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            ? AppContextUtils.getApplication().getExternalCacheDir()
                            : null;
                }
            },
            SDFiles {
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            ? AppContextUtils.getApplication().getExternalFilesDir(null)
                            : null;
                }
            },
            SDExtStorage {
                @Override
                File cacheDir() {
                    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                            Environment.getExternalStorageDirectory() : null;
                }
            },
            CtxCache {
                @Override
                File cacheDir() {
                    return AppContextUtils.getApplication().getCacheDir();
                }
            },
            CtxFiles {
                @Override
                File cacheDir() {
                    return AppContextUtils.getApplication().getFilesDir();
                }
            },
            /**
             * Prefers the external cache dir and uses the internal cache dir when storage is not
             * mounted or the external dir is null.
             */
            SdCtxCache {
                @Override
                File cacheDir() {
                    File cacheDir = SDCache.cacheDir();
                    if (cacheDir == null) {
                        cacheDir = CtxCache.cacheDir();
                    }
                    return cacheDir;
                }
            }
            ;

            abstract File cacheDir();
        }
    }

    /**
     * Carries only the Base64 hdid and version info, with no account fields.
     */
    public static UserId createBasicUserId() {
        UserId uid = new UserId();
        uid.vGuid = getEncodedHdid();
        uid.sVersion = CommonUtils.getVersionInfo();
        return uid;
    }

    /**
     * Copies uid and credit only when a profile with a tId is loaded, and the access token only
     * when withToken is true. Otherwise those fields keep UserId's defaults.
     */
    public static UserId createUserId(boolean withToken) {
        UserId uid = new UserId();
        uid.vGuid = getEncodedHdid();
        uid.sVersion = CommonUtils.getVersionInfo();
        UserProfile up = UserModel.getUserProfile();
        if (up != null && up.tId != null) {
            uid.lUid = up.tId.lUid;
            uid.sCredit = up.tId.sCredit;
            if(withToken) {
                uid.sAccessToken = up.tId.sAccessToken;
            }
        }
        return uid;
    }

    public static UserId createUserIdWithoutToken() {
        return createUserId(false);
    }

    /**
     * Returns null when the lookup throws, for example when the package is not found.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            Application ctx = AppContext.getApp();
            PackageManager manager = ctx.getPackageManager();
            info =  manager.getPackageInfo(ctx.getPackageName(), 0);
        }catch (Exception e){
            return info;
        }
        return info;
    }

    //获取当前版本的主要版本号？
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // A fixed fallback name is returned when package info cannot be read.
        return info == null ? "4.1.20" : info.versionName;
    }

    /**
     * Base64 编码后的 hdid
     */
    public static byte[] getEncodedHdid() {
        // Base64.DEFAULT wraps lines and ends the output with a newline, so those bytes are part
        // of vGuid.
        return Base64.encode(getHdidValue().getBytes(), Base64.DEFAULT);
    }

    /**
     * 获得公共存储目录（SD卡等）路径
     */
    private static File getPublicSubDir(String type, String subDir) {
        File retDir = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = Environment
                    .getExternalStoragePublicDirectory(type);
            if (dir != null && dir.exists()) {
                if (!TextUtils.isEmpty(subDir)) {
                    retDir = new File(dir, subDir);
                    if (retDir.exists()) {
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("getCacheFile","step 1 -1 "+dir.getPath()
                                    +" exists, can read "+retDir.canRead()
                                    +", can canWrite "+retDir.canWrite());
                        }
                    } else {
                        // The mkdirs result is ignored; the exists/canWrite/canRead check below
                        // decides whether the folder is used.
                        retDir.mkdirs();
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("getCacheFile",
                                    "step 1 -3 exists after makeDir :  "+retDir.exists()
                                    +", path = "+dir.getPath());
                        }
                    }

                    if (retDir.exists() && retDir.canWrite()
                            && retDir.canRead()){
                        return retDir;
                    }
                }else {
                    if (EventReportRequest.sent) {
                        EventReportRequest.sendEvent("getCacheFile","step 1 -5  subDir null : "+ subDir);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 对应sdcard/Android/data/包名/cache 目录
     */
    private static File getExternalCacheRoot(CacheFileType type) {
        File rootDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            rootDir = AppContextUtils.getApplication().getExternalCacheDir();
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 3 -3 ExternalCacheDir ok");
            }
        } else {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 3 -4 ExternalCacheDir mounted = "+Environment
                        .getExternalStorageState()+", Removable = "+Environment.isExternalStorageRemovable());
            }
        }
        if (rootDir == null) {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 3 -5 ExternalCacheDir rootDir null, "
                        +type.getValue());
            }
        }else {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 3 -6  ExternalCacheDir rootDir.exists()= "
                        +rootDir.exists() +", rootDir.canRead() "+rootDir.canRead() +", rootDir.canWrite() "+rootDir.canWrite() +", child dir name = "+type.getValue());
            }
        }
        return rootDir;
    }

    /**
     * Returns the internal cache dir without checking it; type appears only in the event message.
     */
    private static File getContextCacheDir(CacheFileType type) {
        File rootDir = AppContextUtils.getApplication().getCacheDir();

        if (rootDir == null) {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 4 -1 ContextCacheDir null, "
                        +type.getValue());
            }
        }else {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 4 -2  ContextCacheDir rootDir.exists()= "
                        +rootDir.exists() +", rootDir.canRead() "+rootDir.canRead() +", rootDir.canWrite() "+rootDir.canWrite() +", child dir name = "+type.getValue());
            }
        }
        return rootDir;
    }

    /**
     * A null dir counts as inaccessible, so callers can pass a missing root without checking for
     * null first.
     */
    private static boolean isInaccessible(File dir) {
        return dir == null || !dir.exists() || !dir.canRead() || !dir.canWrite();
    }

    /**
     * Only SDExtStorage types come here. The external storage root is kept if it is usable;
     * otherwise the external cache and then the internal cache are tried.
     */
    private static File fallbackFromSdExt(CacheFileType type, File rootDir) {
        {
            if (EventReportRequest.sent) {
                if (rootDir != null) {
                    EventReportRequest.sendEvent("getCacheFile","step 3 -1 SDExtStorage rootDir.exists()= "
                            +rootDir.exists() +", rootDir.canRead() "+rootDir.canRead() +", rootDir.canWrite() "+rootDir.canWrite() +", child dir name = "+type.getValue());
                }else {
                    EventReportRequest.sendEvent("getCacheFile","step 3 -2 SDExtStorage root dir null , child dir name = "+type.getValue());
                }
            }
        }
        return isInaccessible(rootDir)
                ? resolveCacheFile(type)
                : rootDir;
    }

    /** Cache folders that get a .nomedia file; saved videos and images stay in the gallery. */
    private static boolean isHiddenFromGallery(CacheFileType type) {
        return CacheFileType.DATA == type
                || CacheFileType.THUMBNAIL == type
                || CacheFileType.SdTemp == type
                || CacheFileType.SplashPic == type
                || CacheFileType.SDKMaterial == type;
    }

    /**
     * A failed creation is only printed, and getCacheFile still returns the directory.
     */
    private static void createNoMediaFile(File dir) {
        if (dir != null) {
            File noMediaFile = new File(dir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries the external cache, then the internal cache. The internal dir is returned without a
     * further accessibility check.
     */
    private static File resolveCacheFile(CacheFileType type) {
        File rootDir = getExternalCacheRoot(type);
        if (isInaccessible(rootDir)) {
            rootDir = getContextCacheDir(type);
        }
        return rootDir;
    }

    /**
     * Trace: VIDEO with Movies writable returns Movies/<value> directly, with no "bi" level.
     * THUMBNAIL with mounted, writable storage returns <storage root>/bi/thumbnail plus a .nomedia
     * file. If the DCIM lookup fails for EMOTICON, it falls through to its SDExtStorage chain.
     * Returns null when no root exists or "bi" cannot be made.
     */
    public static File getCacheFile(CacheFileType fileType) {
        // 表情、斗图和素材优先放到公共 DCIM 目录，视频优先放到公共 Movies 目录
        File retDir = null;
        if (CacheFileType.EMOTICON == fileType || CacheFileType.DOUTU == fileType || CacheFileType.MATERIAL == fileType) {
            retDir = getPublicSubDir(Environment.DIRECTORY_DCIM, fileType.getValue());
            if (retDir != null) {
                return retDir;
            }
        } else if (CacheFileType.VIDEO == fileType) {
            retDir = getPublicSubDir(Environment.DIRECTORY_MOVIES, fileType.getValue());
            if (retDir != null) {
                if (EventReportRequest.sent) {
                    EventReportRequest.sendEvent("getCacheFile","step 2 -1 Environment.DIRECTORY_MOVIES ok");
                }
                return retDir;
            }else {
                if (EventReportRequest.sent) {
                    EventReportRequest.sendEvent("getCacheFile","step 2 -2 Environment.DIRECTORY_MOVIES bad");
                }
            }

        }

        // For categories other than SDExtStorage, any fallback comes only from the category
        // itself, as with SdCtxCache.
        File contentDir = CacheFileType.cacheDirOf(fileType);
        if (fileType.cacheCategory() == CacheFileType.Category.SDExtStorage) {
            contentDir = fallbackFromSdExt(fileType, contentDir);
        }
        if (contentDir == null) {
            EventReportRequest.sendEvent("getCacheFile","step 5 -1 all root file not available !  child dir name = "+fileType.getValue());
            return null;
        }
        File actCachItemFile;

        // Every type shares this intermediate folder.
        final String cacheDirName  = "bi";
        actCachItemFile = new File(contentDir, cacheDirName);
        if (!actCachItemFile.exists()) {
            boolean succ = actCachItemFile.mkdirs();
            if (!succ) {
                EventReportRequest.sendEvent("getCacheFile","step 6 -1 file make false !  child dir name = "+fileType.getValue());
                return null;
            }else {
                if (EventReportRequest.sent) {
                    EventReportRequest.sendEvent("getCacheFile","step 6 -2 file make true !  can read = "+actCachItemFile.canRead()
                            +", can write = "+actCachItemFile.canWrite() +"child dir name = "+fileType.getValue());
                }
            }
        }
        retDir = new File(actCachItemFile, fileType.getValue());
        if (!retDir.exists()) {
            boolean make = retDir.mkdirs();
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 7 -1 file make result = "+make +",  child dir name = "+fileType.getValue());
            }
            // .nomedia is added only when the folder was just created and is accessible.
            if (make && !isInaccessible(retDir)) {
                if (isHiddenFromGallery(fileType)) {
                    createNoMediaFile(retDir);
                }
            } else {
                EventReportRequest.sendEvent("getCacheFile","step 8 -1 file make result = "+make
                        +", can read = "+retDir.canRead()
                        +", can write = "+retDir.canWrite() +",  child dir name = "+fileType.getValue());
            }
        } else {
            if (EventReportRequest.sent) {
                EventReportRequest.sendEvent("getCacheFile","step 8 -2 retDir exists , can read = "+retDir.canRead()
                        +", can write = "+retDir.canWrite() +",  child dir name = "+fileType.getValue());
            }
            // Existing folders are checked too, so a missing .nomedia file is added on a later
            // call.
            if (isHiddenFromGallery(fileType)) {
                createNoMediaFile(retDir);
            }
        }
        // The File is returned whether or not mkdirs succeeded.
        return retDir;
    }

    /**
     * Removes the URI from Fresco's memory and disk caches, then reloads it into the view at the
     * default size, so a changed local file shows its new content.
     */
    public static void evictImageCache(SimpleDraweeView draweeView, Uri localUri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(localUri);
        imagePipeline.evictFromDiskCache(localUri);
        imagePipeline.evictFromCache(localUri);

        ImageSelectorUtil.loadUriDefaultSize(draweeView, localUri);
    }

    /**
     * Builds the same encoded key the pipeline uses and looks it up in the main disk cache. It
     * returns null when the request cannot be built or the entry is not cached.
     */
    public static File getCachedFileForUri(Uri localUri) {
        File result = null;

        ImageRequest request = ImageRequest.fromUri(localUri);
        if(request != null)
        {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            //有可能磁盘缓存度不到
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if(resource != null)
            {
                result = ((FileBinaryResource)resource).getFile();
            }
        }

        return result;
    }

    public static File getCachedFileByUrl(String url) {

        return getCachedFileForUri(Uri.parse(url));
    }

    public static void evictImageCacheByUrl(SimpleDraweeView draweeView, String url) {
        evictImageCache(draweeView, Uri.parse(url));
    }

    /**
     * If nothing is cached and a view is given, it evicts the URL, reloads it into the view and
     * looks again. Fresco loads asynchronously, so the second lookup can still return null.
     */
    public static File getOrLoadCachedFile(SimpleDraweeView draweeView, String localUrl) {
        File file = null;
        if (!TextUtils.isEmpty(localUrl)) {
            file = getCachedFileByUrl(localUrl);
            if (file == null && draweeView != null) {
                evictImageCacheByUrl(draweeView, localUrl);
                file = getCachedFileByUrl(localUrl);
            }
        }
        return file;
    }

    /**
     * Example: {"pic":"p.jpg","width":100,"height":50} gives "p.jpg?w=100&h=50". Invalid JSON or a
     * missing key gives null.
     */
    public static String buildPicUrl(String s)
     {
         String picUrl = null;
     	try {
     		JSONObject jo = new JSONObject(s);
     		String url = jo.getString("pic");
     		String width = jo.getString("width");
     		String height = jo.getString("height");
     		picUrl = url+"?w="+width+"&h="+height;
     	} catch (Exception e) {
 			e.printStackTrace();
 		}
         return picUrl;
     }

    /**
     * Example: "10.7,20,30.2,40" gives Rect(10,20,30,40), because each value is truncated toward
     * zero. Null input, fewer than four parts or a bad number leave the rect empty, since set runs
     * only after all four values parse.
     */
    public static Rect parseRect(String result)
    {
    	Rect r = new Rect();
    	try{
	    	String[] s = result.split(",");
	    	int i =0;
	    	r.set((int)Float.parseFloat(s[i]), (int)Float.parseFloat(s[++i]), (int)Float.parseFloat(s[++i]), (int)Float.parseFloat(s[++i]));
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return r;
    }


    /**
     * Returns "" instead of null when the SDK has no hdid.
     */
    public static String getHdidOrEmpty() {
        String hdid = HiidoSDK.instance().getHdid(AppContextUtils.getApplication());
        return hdid == null ? "" : hdid;
    }

    /**
     * Inside the character class, '^' after the first position is literal, so letters, digits and
     * '^' survive. Example: "ab-12_C^d" gives "ab12C^d".
     */
    public static String getSanitizedClientId() {
        String id = ClientIdHelper.getInstance().getClientId();
        if (!TextUtils.isEmpty(id)) {
            id = id.replaceAll("[^a-z^A-Z^0-9]", "");
        }
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * Computed on the first call only. When WebSettings throws, the http.agent system property is
     * used instead.
     */
    public static String getUserAgent() {
        if (CommonUtils.userAgent != null) {
            return CommonUtils.userAgent;
        }

        String agent = null;
        try {
            agent = WebSettings.getDefaultUserAgent(AppContextUtils.getApplication());
        } catch (Exception e) {
            agent = System.getProperty("http.agent");
        }

        StringBuilder sb = new StringBuilder();
        int length = agent.length();
        for (int i = 0; i < length; i++) {
            char c = agent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                // 非可打印 ASCII 字符转成 \\uXXXX 形式
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        CommonUtils.userAgent = sb.toString();
        return CommonUtils.userAgent;
    }

    /**
     * Format is "bi&<versionName>-<versionCode>&adr", plus "&<channel>" when present. Example:
     * name "1.0", code 10, channel "ch1" gives "bi&1.0-10&adr&ch1".
     */
    public static String getVersionInfo() {
        if (CommonUtils.versionInfo != null) {
            return CommonUtils.versionInfo;
        }

        try {
            PackageInfo pinfo = getPackageInfo();
            StringBuilder verInfo = new StringBuilder();
            verInfo.append("bi").append('&').append(pinfo.versionName).append('-').append(pinfo.versionCode);
            verInfo.append('&').append("adr");
            String mChannelID= null;
            // Reads the channel from manifest meta-data. If metaData is null or package info is
            // null, the exception is caught and "" is stored.
            mChannelID = BiApplication.getApplicationInstance().getPackageManager().getApplicationInfo(BiApplication.getApplicationInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            if (!TextUtils.isEmpty(mChannelID)) {
                verInfo.append('&').append(mChannelID);
            }
            CommonUtils.versionInfo = verInfo.toString();
        }catch (Exception e){
            versionInfo = "";
        }
        return CommonUtils.versionInfo;
    }

    /**
     * Reads lUid from a token-free UserId; with no profile loaded, it is whatever UserId defaults
     * to.
     */
    public static long getUid() {
        UserId uid = createUserIdWithoutToken();
        return uid == null ? 0 : uid.lUid;
    }

    /**
     * 获得GUID
     */
    public static String getHdidValue() {
        String hdid = HiidoSDK.instance().getHdid(AppContextUtils.getApplication());
        return hdid == null ? "" : hdid;
    }

    /**
     * Result is in MB. It is 0 when storage is not mounted or there is no external cache dir.
     * Example: 4096-byte blocks × 262144 available = 1 GiB, giving 1024. The long casts keep the
     * product from overflowing int.
     */
    public static long getAvailableSpaceMb() {
        long availSpace = 0;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = AppContextUtils.getApplication().getExternalCacheDir();
            if (dir != null) {
                StatFs stat = new StatFs(dir.getPath());
                availSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            }else {
                return availSpace;
            }
        }
        return availSpace / 1024 / 1024;
    }

    /**
     * A 14-digit local yyyyMMddHHmmss timestamp is followed by the suffix (for example ".jpg").
     * Two calls in the same second produce the same name.
     */
    public static String getTimestampedName(String mime) {
        return new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date()) + mime;
    }



}
