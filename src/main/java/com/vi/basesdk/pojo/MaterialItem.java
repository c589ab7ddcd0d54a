/*
 * Serializable material record with public snake_case fields, which localMaterial fills through
 * Gson. It adds derived values for display, cache paths and list view types. Its IData accessors
 * map onto fields, and getItemType picks a view type from bi_cate_type and external_ad_type. The
 * cache path is built by chaining getVideoSource, resourceURL, videoFileNameFromUrl and
 * resourcePath, so the file name comes from the video URL with its query string removed.
 */
package com.vi.basesdk.pojo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.commonutil.util.SignUtil;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.utils.DeviceLevelUtils;
import com.vi.utils.GsonUtils;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.VideoInputBean;
import com.ixvera.bi.videoeditor.pojo.VideoOutputBean;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

import logging.Logger;

@Keep
public class MaterialItem implements Serializable, IData, MultiItemEntity {

    public static final int MATERIAL_VIEW_DEFAULT = 0;

    public static final int MATERIAL_VIEW_AD_GDT = 1;

    public static final int MATERIAL_VIEW_AD_SPIN = 2;

    public static final String MATERIAL_COUPON_FIVE = "MATERIAL_COUPON_FIVE";

    public static final int EXTERNAL_AD_JUMP = 1;

    public static final int EXTERNAL_AD_DOWNLOAD = 2;

    /**
     * Same value as EXTERNAL_AD_DOWNLOAD, so a type of 2 matches both; getItemType tests
     * EXTERNAL_AD_DOWNLOAD to choose the GDT view.
     */
    public static final int EXTERNAL_AD_GDT = 2;

    public static final int EXTERNAL_AD_TT = 4;

    public static final int EXTERNAL_AD_SPIN = 5;

    public static final int AD_JUMP = 1;

    public static final int AD_DOWNLOAD = 2;

    /**
     * Evaluates to 600000; read as milliseconds, that is ten minutes.
     */
    public static final long AD_UNLOCK_DURATION = 10 * 60 * 1000;

    public static final String PREFIX_AD_UNLOCK_TIME = "ad_unlock_time_";

    public static final String FESTIVAL_BI_ID = "MEMBER";
    /**
     * Same string as FESTIVAL_BI_ID and ToastItem.GIFT_BAG_BI_ID.
     */
    public static final String MEMBER_GIFTS = "MEMBER";
    public static final String MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR";
    public static final String MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS";
    public static final String MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS";

    /**
     * Together with bi_id, forms the per-item cache folder name "id_bi_id".
     */
    public int id;

    /**
     * getBiIdOrMateriaId returns this as is when it is non-empty.
     */
    public String bi_id;

    public String bi_cate_type;

    public String type;

    public String price;

    public String display_price;

    public String bi_preview_video;

    /**
     * Source of resourceURL; any query part is removed before it names the cache file.
     */
    public String video_source;

    /**
     * Several image URLs joined by '|'; see getPreViewImgUrls.
     */
    public String bi_preview_img;

    public String bi_preview_h5url;

    public String bi_name;

    public float score;

    public String bi_level;

    public String bi_check_condition;

    public int watermark;

    public String uid;

    public String authorName;

    public String app_package;

    public String class_name;

    public String app_name;

    /**
     * Numeric text parsed by subscript.
     */
    public String subscrip;

    public String provider;

    public String bi_img;

    /**
     * Returned by actionUrl and searched for materialId when bi_id is empty.
     */
    public String action_url;

    public String bi_background;

    public MaterialItemExt bi_ext;

    public List<MaterialFormItem> bi_form;
    /**
     * Chooses the ad view in getItemType together with bi_cate_type.
     */
    public int external_ad_type;
    public int backup_external_ad_type;
    public String backup_extern_id;

    public MaterialAppConditionInfo app_condition;
    public MaterialBarInfo barinfo;
    public int action;

    public long hashTag;

    public int show_toast;

    public List<ToastItem> toast;
    public String extern_id;

    public String bi_submit_name;

    public BiShare social_share = null;

    public BiShare bi_share = null;

    public int bi_required;

    public int is_set_desktop;

    public List<String> keywords;

    public String bi_video_resource;

    public String bi_video_resource_size;

    public int bi_video_is_client;

    public String strategy;

    public String server;

    public String draftid = null;

    /**
     * Scanned by containCameraType, which allows null, and by needReload, which needs it non-null.
     */
    public List<InputBean> input_list;

    public int progress = 0;

    /**
     * Mapped to a statistic code in getSourceFromStatistic.
     */
    public int sourceFrom;

    public String bi_voice_template;

    public String bi_video_libraryFont;

    public int coupon;
    public String dispatchId;

    public int shareFrom;

    public VideoInputBean video_input;

    public VideoOutputBean video_output;

    public boolean selected = false;

    @Override
    public String actionUrl() {
        return action_url;
    }

    public MaterialBarInfo barInfo() {
        return barinfo;
    }

    /**
     * Takes the first part of the split preview list, or "" when there is none; "a.jpg|b.jpg"
     * gives "a.jpg", "|b.jpg" gives "", and "|" splits to an empty array and also gives "".
     */
    public String getPreviewImgUrl() {
        String[] allImgaeUrls = getPreViewImgUrls();
        if (allImgaeUrls == null || allImgaeUrls.length == 0) {
            return "";
        }

        return allImgaeUrls[0];
    }

    /**
     * Boxed result that is true when a file or folder exists at resourcePath; the path is rebuilt
     * from the cache directory and fields on every call.
     */
    public Boolean isDownloaded() {
        Logger.debug(TAG, "isDownloaded");
        String resourcePath = resourcePath();

        Logger.debug(TAG, "resource path is " + resourcePath);

        if (null == resourcePath) {
            return false;
        }

        File file = new File(resourcePath());
        Logger.debug(TAG, "file exists? " + (file.exists()));

        return file.exists();
    }

    /**
     * null for a null or empty value; otherwise the pipe is escaped because split takes a regex,
     * and trailing empty parts are dropped.
     */
    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(bi_preview_img)) {
            return null;
        }
        return bi_preview_img.split("\\|");
    }

    /**
     * Parses the bundled MusicAlbumLocalMaterialConfig.json asset into a new item; a failed read
     * passes null to GsonUtils.fromJson.
     */
    public static MaterialItem localMaterial() {
        String json = contentsOfFileFromAssets("MusicAlbumLocalMaterialConfig.json");
        return GsonUtils.fromJson(json, MaterialItem.class);
    }

    /**
     * Reads the asset as UTF-8 and joins the lines with no separator, so newlines are dropped. Any
     * Throwable, such as a missing asset, is logged and gives null. The finally block closes the
     * reader on every path, and buf is still null if open failed.
     */
    private static String contentsOfFileFromAssets(String name) {
        BufferedReader buf = null;
        try {
            String line;

            StringBuilder text = new StringBuilder();
            InputStream inputString = BasicConfig.getInstance().getAppContext().getAssets().open(name);

            buf = new BufferedReader(new InputStreamReader(inputString,
                    StandardCharsets.UTF_8));
            line = buf.readLine();
            while (line != null) {
                text.append(line);
                line = buf.readLine();
            }
            return text.toString();
        } catch (Throwable th) {
            Logger.errorWithThrowable(TAG, "contentsOfFileFromAssets", th);
            return null;
        } finally {
            FileUtil.safeClose(buf);
        }
    }

    /**
     * Builds cache dir, then "id_bi_id", then the signed file name; id 12 and bi_id "abc" give
     * ".../12_abc/" plus the name. A null bi_id appears as the text "null", and an empty video URL
     * leaves the path ending at the folder separator.
     */
    public String resourcePath() {
        return AppCacheFileUtil.getCacheDirPath(AppCacheFileUtil.CacheFileType.LOCALVIDEO)
                + "/" + id + "_" + bi_id + File.separator + videoFileNameFromUrl(resourceURL());
    }

    /**
     * Null or empty URLs give "", and anything else is passed through SignUtil.sign.
     */
    private String videoFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return SignUtil.sign(url);
        }
        return "";
    }

    public String resourceFileName() {
        return videoFileNameFromUrl(resourceURL());
    }

    /**
     * URLs that differ only after '?' give the same value and so the same cache file name.
     */
    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    /**
     * Cuts at the last '?': "v.mp4?w=720" gives "v.mp4", and "a?b?c" gives "a?b"; null and empty
     * input are returned unchanged.
     */
    private String removeSizeFromUrl(String url) {
        String pureUrl = url;
        if (!TextUtils.isEmpty(pureUrl)) {
            int sizeIndex = pureUrl.lastIndexOf("?");
            if (sizeIndex > -1) {
                pureUrl = pureUrl.substring(0, sizeIndex);
            }
        }

        return pureUrl;
    }

    /**
     * Each loop stops at the first "camera" input, otherwise keeps the last input's type, and
     * stays "camera" for an empty list. The result is false only when both scans end on camera.
     * For example, this [camera] against mItem [pic, video] ends on "video" and gives true. Both
     * input_list values must be non-null for the for-each loops.
     */
    public boolean needReload(MaterialItem mItem) {

        String material_preset = "camera";
        //row_column
        int row = 1;
        int column = 1;

        for (InputBean input :
                this.input_list) {
            material_preset = input.type;
            if (material_preset.equals("camera")) {
                column = input.multiCameraInfo.get(0).outputWidth;
                row = input.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }

        if (!material_preset.equals("camera")) {
            return true;
        }

        String last_material_preset = "camera";
        //row_column
        int last_row = 1;
        int last_column = 1;
        for (InputBean input :
                mItem.input_list) {
            last_material_preset = input.type;
            if (last_material_preset.equals("camera")) {
                last_column = input.multiCameraInfo.get(0).outputWidth;
                last_row = input.multiCameraInfo.get(0).outputHeight;
                break;
            }
        }

        // material_preset is always "camera" here, so this only tests whether mItem's scanned type
        // ends in "camera".
        return !last_material_preset.endsWith(material_preset);
    }

    /** True when the package has a scene photo, an input of type camera. */
    public boolean containCameraType() {
        // A null list gives false, and the first match stops the scan; calling equals on the
        // constant means a null input type just fails to match.
        if (input_list != null) {
            for (InputBean input : input_list) {
                if (InputBean.TYPE_CAMERA.equals(input.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depends only on the device level check, never on this item's fields.
     */
    public boolean videoSourceIsLower() {

        if (DeviceLevelUtils.isDevicePoor()) {
            return true;
        } else {
            return false;
        }
    }

    public String getVideoSource() {
        return this.video_source;
    }

    /**
     * When bi_id is null or empty, falls back to the materialId query parameter of action_url; a
     * query "materialId=77&x=1" gives "77". Entries are split on & and = with no decoding, and an
     * entry must split into exactly two parts, so "materialId=" is skipped. If nothing matches,
     * the empty or null bi_id is returned.
     */
    public String getBiIdOrMateriaId() {
        String biId = this.bi_id;
        if (TextUtils.isEmpty(biId)) {
            Uri actionUrlUri = Uri.parse(this.action_url);
            String query = actionUrlUri.getQuery();
            String[] queryWithKeys = query != null ? query.split("&") : null;
            if (queryWithKeys != null && queryWithKeys.length > 0) {
                for (String item :
                        queryWithKeys) {
                    String[] itemQuery = item.split("=");
                    if (itemQuery != null && itemQuery.length == 2 && itemQuery[0].equals("materialId")) {
                        biId = itemQuery[1];
                        break;
                    }
                }
            }
        }
        return biId;
    }

    @Override
    public String cateType() {
        return bi_cate_type;
    }

    @Override
    public int subscript() {
        // "2" gives 2, the value of SUBSCRIPT_HOT; null, padded or non-numeric text throws inside
        // and falls through to 0.
        try {
            return Integer.valueOf(subscrip).intValue();
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public String imgUrl() {
        return bi_img;
    }

    /**
     * This type has no icon fields, so iconUrl is always null and iconType always 0.
     */
    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String imgDesc() {
        return this.bi_name;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }

    public List<InputBean> getInput_list() {
        return input_list;
    }

    /**
     * Only external_ad items get an ad view: external_ad_type 2 maps to MATERIAL_VIEW_AD_GDT (1)
     * and 5 to MATERIAL_VIEW_AD_SPIN (2), while any other value, including 4, gives
     * MATERIAL_VIEW_DEFAULT (0).
     */
    @Override
    public int getItemType() {
        // 广点通广告
        if (IData.TYPE_EXTERNAL_AD.equals(bi_cate_type)
                && EXTERNAL_AD_DOWNLOAD == external_ad_type) {
            return MATERIAL_VIEW_AD_GDT;
            // Spin广告
        } else if (IData.TYPE_EXTERNAL_AD.equals(bi_cate_type)
                && EXTERNAL_AD_SPIN == external_ad_type) {
            return MATERIAL_VIEW_AD_SPIN;
        }
        return MATERIAL_VIEW_DEFAULT;
    }

    public void setInput_list(List<InputBean> mInput_list) {
        this.input_list = mInput_list;
    }

    public String getSourceFromStatistic() {
        // Maps sourceFrom 23 to "1" and 999 to "2"; every other value, including the default 0,
        // gives "".
        if (sourceFrom == 23) {
            return "1";
        } else if (sourceFrom == 999) {
            return "2";
        }

        return "";
    }

    public VideoInputBean getVideo_input() {
        return video_input;
    }

    public VideoOutputBean getVideo_output() {
        return video_output;
    }

    public void setVideo_input(VideoInputBean videoInputBean) {
        this.video_input = videoInputBean;
    }

    public void setVideo_output(VideoOutputBean mVideo_output) {
        this.video_output = mVideo_output;
    }

    /**
     * Appends "_WATERMASK", so bi_id "abc" gives "abc_WATERMASK" and a null bi_id gives
     * "null_WATERMASK"; getWaterPayName does the same with bi_name.
     */
    public String getWaterPayBiId() {
        return bi_id + "_WATERMASK";
    }

    public String getWaterPayName() {
        return bi_name + "_WATERMASK";
    }

    public String getPreviewVideo() {
        return bi_preview_video;
    }

    private static final String TAG = "MaterialItem";
}
