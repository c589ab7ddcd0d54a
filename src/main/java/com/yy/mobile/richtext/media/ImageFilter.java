/*
 * Finds [dyimg]…[/dyimg] markers in chat text and turns each one into image spans on a Spannable.
 * parseSpannable splits markers by content. URLs are looked up in the ImageLoader cache; on a miss
 * they get a placeholder while requestImage fetches the bytes and later adds a clickable image
 * span. Other content is read as a local file path and is shown either as a clickable image
 * (failed state) or dimmed with an uploading label. Every decoded bitmap passes through
 * getImImageDrawable(Context, Bitmap), which clips and scales it to a size derived from the screen
 * before it is cached.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.BytesQueryRequest;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CacheControlable;
import com.yy.mobile.http.CacheForeverCacheController;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFilter extends MediaFilter {

    public static final String IMAGE_BEGIN = "[dyimg]";
    public static final String IMAGE_END = "[/dyimg]";
    /**
     * Matches the begin tag, one or more characters that are not square brackets, then the end
     * tag, so a marker whose content contains [ or ] is not recognized.
     */
    protected static final Pattern IMAGE_PATTERN = MediaFilter.createPattern(IMAGE_BEGIN, IMAGE_END);
    public static final String DXIMSCREENSHOT = "dximscreenshot";
    public static final String WTIMSCREENSHOT = "wtimscreenshot";
    public static final String TAG = "ImageFilter";
    /**
     * Multiplying a width by this gives a landscape thumbnail height; PORTRAIT_RATIO (about 1.333)
     * is its inverse and is used both for portrait heights and for the width of landscape clips.
     */
    private static final float LANDSCAPE_RATIO = 0.75f;
    private static final float PORTRAIT_RATIO = 1.0f / 0.75f;

    public static String createImageMessage(String uploadUrl) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, uploadUrl);
    }

    /**
     * Appends the progress as a ';state=N' suffix inside the marker, which parseMessage later
     * reads back into MediaInfo.progress; e.g. progress -1 marks the FAILED_STATE.
     */
    public static String createImageMessage(String uploadUrl, int progress) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, uploadUrl, progress);
    }

    /**
     * Returns markers in text order; start and end are offsets into text, with end exclusive.
     */
    public static List<MediaInfo> getImageInfo(String text) {
        return MediaFilter.parseMediaInfo(text, IMAGE_PATTERN.matcher(text), IMAGE_BEGIN, IMAGE_END);
    }

    /**
     * replaceStr is used as a regex replacement string, so '$' and backslashes in it are
     * interpreted by Matcher rather than copied literally.
     */
    public static String replaceImageWithGivenStr(String msg, String replaceStr) {
        return msg.replaceAll(MediaFilter.convertReg(IMAGE_BEGIN) + REG_CONTENT + MediaFilter.convertReg(IMAGE_END), replaceStr);
    }

    /**
     * Uses find() rather than matches(), so a single marker anywhere in the text is enough.
     */
    public static boolean isImageMessage(String text) {
        return IMAGE_PATTERN.matcher(text).find();
    }

    public static Matcher getImageMatcher(String text) {
        return IMAGE_PATTERN.matcher(text);
    }

    /**
     * Decodes a resource with the default sampling config and sends it through the same
     * clip-and-scale rules as a downloaded image.
     */
    public static BitmapDrawable getImImageDrawable(Context context, int resId) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResourceId(context, resId, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }

    public static BitmapDrawable getImImageDrawable(Context context, String iconPath) {

        Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(iconPath, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }

    /**
     * Picks one size rule from the bitmap's size relative to the screen; branches are tested in
     * order and the first that fits wins. The default box is a third of the screen width wide and
     * 4:3 portrait-tall. Returns null only when the input bitmap is null.
     */
    public static BitmapDrawable getImImageDrawable(Context context, Bitmap bitmap) {

        if (bitmap == null) {
            MLog.error(TAG, "bitmap is null");
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float screenWidth = ResolutionUtils.getScreenWidth(context);
        float screenHeight = ResolutionUtils.getScreenHeight(context);
        // E.g. a screen width of 1080 gives 360 here and a compressionHeight of 480.
        float compressionWidth = screenWidth / 3;
        float compressionHeight = compressionWidth * PORTRAIT_RATIO;
        Rect rect = new Rect();
        // Very narrow images (screen more than 15 times wider, e.g. 60px on 1080): long ones
        // taller than half the screen are center-clipped like tall images; others are enlarged by
        // treating their pixel sizes as dp.
        if (screenWidth / bitmapWidth > 15) {//图片极窄
            if (bitmapHeight > 2 * bitmapWidth && (screenHeight / bitmapHeight) < 2) {
                rect.top = rect.left = 0;
                rect.right = bitmapWidth;
                rect.bottom = (int) (PORTRAIT_RATIO * rect.right);
                rect.top = (bitmapHeight - rect.bottom) / 2;
                rect.bottom = rect.top + rect.bottom;
                bitmap = YYImageUtils.createClipBitmap(bitmap, rect);
                bitmap = YYImageUtils.resize(bitmap, (int) compressionWidth, (int) compressionHeight);
            } else {
                bitmap = YYImageUtils.resize(bitmap, (int) ResolutionUtils.convertDpToPixel(bitmapWidth, context), (int) ResolutionUtils.convertDpToPixel(bitmapHeight, context));
            }
        } else if (screenHeight / bitmapHeight < 2) {//图片过高
            rect.top = rect.left = 0;
            rect.right = bitmapWidth;
            rect.bottom = (int) (PORTRAIT_RATIO * rect.right);
            rect.top = (bitmapHeight - rect.bottom) / 2;
            rect.bottom = rect.top + rect.bottom;
            bitmap = YYImageUtils.createClipBitmap(bitmap, rect);
            bitmap = YYImageUtils.resize(bitmap, (int) compressionWidth, (int) compressionHeight);
        } else if (bitmapHeight > 2 * bitmapWidth) {//竖屏超长
            rect.top = rect.left = 0;
            rect.right = bitmapWidth;
            rect.bottom = (int) (PORTRAIT_RATIO * rect.right);
            rect.top = (bitmapHeight - rect.bottom) / 2;
            rect.bottom = rect.top + rect.bottom;
            bitmap = YYImageUtils.createClipBitmap(bitmap, rect);
            bitmap = YYImageUtils.resize(bitmap, (int) compressionWidth, (int) compressionHeight);
        } else if (bitmapWidth > 2 * bitmapHeight && (screenWidth / bitmapWidth) < 2) {//横屏超宽
            rect.top = 0;
            rect.bottom = bitmapHeight;
            rect.right = (int) (PORTRAIT_RATIO * rect.bottom);
            rect.left = (bitmapWidth - rect.right) / 2;
            rect.right = rect.left + rect.right;
            bitmap = YYImageUtils.createClipBitmap(bitmap, rect);
            bitmap = YYImageUtils.resize(bitmap, (int) compressionWidth, (int) (compressionWidth * LANDSCAPE_RATIO));
        } else if (screenWidth / bitmapWidth < 2) {
            bitmap = YYImageUtils.resize(bitmap, bitmapWidth / 2, bitmapHeight / 2);
        } else {
            bitmap = YYImageUtils.resize(bitmap, (int) compressionWidth, (int) compressionHeight);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug("dbgimg", "width = " + width + "; height = " + height);
        }
        // ImImageSpan places the drawable by these bounds; a negative intrinsic size is clamped to
        // 0.
        drawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
        return drawable;
    }

    /**
     * The result, which may be null, is cached under the URL so a later parseSpannable finds it
     * with getBitmapFromCache.
     */
    public Drawable getImImageDrawableFromBytes(String url, byte[] bytes) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromByteArray(bytes, ImageConfig.defaultImageConfig());
        BitmapDrawable d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), bitmap);
        ImageLoader.addBitmapToCache(url, d);
        return d;
    }

    /**
     * Cache-first lookup keyed by the file path; on a miss the file is decoded, scaled and stored
     * under the same key.
     */
    public Drawable getImImageDrawable(String url) {
        BitmapDrawable d = ImageLoader.getBitmapFromCache(url);
        if (d == null) {
            d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), url);
            ImageLoader.addBitmapToCache(url, d);
        }
        return d;
    }

    /**
     * Resources are cached under the decimal form of the id, in the same key space as path and URL
     * keys.
     */
    public Drawable getImImageDrawable(int id) {
        BitmapDrawable d = ImageLoader.getBitmapFromCache(String.valueOf(id));
        if (d == null) {
            d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), id);
            ImageLoader.addBitmapToCache(String.valueOf(id), d);
        }
        return d;
    }

    /**
     * 解析出图片并设置对应的 span
     */
    @Override
    public void parseSpannable(Context context, Spannable spannable, int textSize) {
        parseSpannable(context, spannable, textSize, null);
    }

    /**
     * 解析出图片并设置对应的 span
     */
    @Override
    public void parseSpannable(Context context, Spannable spannable, int textSize, Object tag) {
        List<MediaInfo> imageList = getImageInfo(spannable.toString());
        for (MediaInfo info : imageList) {
            // ArrayList.indexOf calls equals, and MediaInfo.equals rejects a null tag; while this
            // element's tag is still null it is matched only by identity, so it gets its own
            // position, the same value parseMediaInfo set.
            info.index = imageList.indexOf(info);
            info.tag = tag;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "parseSpannable--info.content = " + info.content);
            }
            if (isUrl(info.content)) {
                // The rewritten URL is stored back into info, so the cache lookup, the request and
                // the cache insert in getImImageDrawableFromBytes all use the same key.
                info.content = HttpsUrlHelpers.translateToValidHttpsImDownUrl(info.content);
                MLog.info(TAG, "parseSpannable  info.content = " + info.content);
                BitmapDrawable drawable = ImageLoader.getBitmapFromCache(info.content);
                MLog.info(TAG, "parseSpannable--drawable == null "+ (drawable == null));
                if (drawable == null) {
                    MLog.info(TAG, "parseSpannable drawable == null");
                    // The placeholder shows the cached loading icon; requestImage replaces it with
                    // a fresh placeholder and later adds the real image over the same range.
                    final Drawable d = getImImageDrawable(R.drawable.icon_loading);
                    spannable.setSpan(new ImImageDownloadSpan(d, "加载中"), info.start,
                            info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    requestImage(info, context, spannable, d);
                } else {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "ImImageSpan");
                    }
                    ImImageSpan imageSpan = new ImImageSpan(drawable);
                    // Click and image spans cover the same marker range, so tapping the image
                    // reports this MediaInfo to the span click listener.
                    spannable.setSpan(new ImageClickSpan(context, info), info.start,
                            info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(imageSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {
                Drawable imageDrawable = getImImageDrawable(info.content);
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "getImImageDrawable info.content == " + info.content);
                }
                // A path that cannot be decoded leaves the marker text without any span.
                if (imageDrawable == null) {
                    MLog.info(TAG, "parseSpannable--drawable is null");
                    continue;
                } else {
                    MLog.info(TAG, "parseSpannable--info.progress = " + info.progress);
                    // Only FAILED_STATE (-1) gets a plain clickable image; any other progress,
                    // including NORMAL_STATE when there is no ';state=' suffix, shows the dimmed
                    // image with the uploading label and no click span.
                    if (info.progress == MediaFilter.FAILED_STATE) {
                        MLog.info(TAG, "info.progress == FAILED_STATE");
                        ImImageSpan imageSpan = new ImImageSpan(imageDrawable);
                        spannable.setSpan(new ImageClickSpan(context, info), info.start,
                                info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(imageSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new ImImageLoadingSpan(imageDrawable, "上传中"), info.start,
                                info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        MLog.info(TAG, "uploading");
                    }
                }
            }
            MLog.info(TAG, "start end %d, %d", info.start, info.end);
        }
    }

    /**
     * Fetches the image bytes through the IM image cache with a cache-forever controller. Before
     * submitting, it swaps any loading span on the range for a fresh download placeholder. The
     * callbacks later either add the decoded image plus a click span, or replace the placeholder
     * with a failed label over the same drawable. Spans go to info.start..info.end, so the
     * callbacks rely on the text not having shifted since parsing.
     */
    public void requestImage(final MediaInfo info, final Context context, final Spannable spannable, final Drawable tmpDrawable) {
        CacheControlable cacheable = new DefaultRequestParam();
        cacheable.setCacheController(new CacheForeverCacheController());
        String url = info.content;
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestImage url == " + url);
        }
        Cache cache = ImCacheSetting.instance().getImageCache();
        BaseRequest request = new BytesQueryRequest(cache, url,
                (ResponseListener) new ResponseListener<BytesQueryRequest.BytesWrapper>() {
                    @Override
                    public void onResponse(final BytesQueryRequest.BytesWrapper response) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "requestImage--respone = " + response);
                        }
                        // Decoding, scaling and caching happen here; undecodable bytes give null
                        // and the loading placeholder stays in place.
                        Drawable d = getImImageDrawableFromBytes(info.content, response.data);
                        if (d == null) {
                            MLog.info(TAG, "requestImage--Drawable d is null");
                            return;
                        }
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "requestImage--d = " + d);
                        }
                        final ImImageSpan imageSpan = new ImImageSpan(d);
                        spannable.setSpan(imageSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ImageClickSpan(context, info), info.start,
                                info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info(TAG, "requestImage--error = " + error);
                        ImImageDownloadSpan imageDownloadSpan = new ImImageDownloadSpan(tmpDrawable, "加载失败");
                        spannable.setSpan(imageDownloadSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        long progress = progressInfo.getProgress();
                        long total = progressInfo.getTotal();
                        // The percentage is only logged; it is not shown on the span.
                        int percent = (int) (progress * 100 / total);
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "requestImage--ProgressInfo = " + progressInfo + " percent = " + percent);
                        }
                    }
                }
        );
        // getSpans for ImImageLoadingSpan also returns ImImageDownloadSpan, its subclass, so the
        // placeholder set by parseSpannable is removed too before the new one is added.
        ImImageLoadingSpan[] spans = spannable.getSpans(info.start, info.end, ImImageLoadingSpan.class);
        for (ImImageLoadingSpan span : spans) {
            spannable.removeSpan(span);
        }
        ImImageDownloadSpan imageDownloadSpan = new ImImageDownloadSpan(tmpDrawable, "加载中");
        spannable.setSpan(imageDownloadSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestImage loading");
        }
        request.setPriority(Request.Priority.LOW);
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 0f));

        ImSwitchUrlNetwork network = new ImSwitchUrlNetwork();
        request.setNetwork(network);
        // With a null URL nothing is submitted and the range keeps the loading placeholder.
        if (url != null) {
            if (cacheable.getCacheController() != null) {
                request.setCacheController(cacheable.getCacheController());
            }
            RequestManager.instance().submitRequest(request);
        }
    }

    /**
     * Placeholder for a remote image; unlike its parent it returns the drawable without changing
     * its alpha.
     */
    class ImImageDownloadSpan extends ImImageLoadingSpan {

        public ImImageDownloadSpan(Drawable b, String percent) {
            super(b, percent);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Image span that dims its drawable and draws a short white label centered on it, such as the
     * upload or download status text.
     */
    class ImImageLoadingSpan extends ImImageSpan {

        final String percent;

        public ImImageLoadingSpan(Context context, Bitmap b, String percent) {
            super(context, b);
            this.percent = percent;
        }

        public ImImageLoadingSpan(Drawable b, String percent) {
            super(b);
            this.percent = percent;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The label box is one line tall (descent minus ascent) and measureText wide;
            // subtracting half of each from the bounds' center centers it on the drawable.
            float transY = (float) Math.ceil((fm.descent - fm.ascent));
            float transX = paint.measureText(percent);
            Rect rect = getDrawable().getBounds();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("dbgimg", "rect = " + rect);
            }
            canvas.translate(x + (rect.left + rect.right) / 2 - transX / 2, top + (rect.top + rect.bottom) / 2 - transY / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(percent, 0, 0, paint);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            // Alpha is reset on every getDrawable call, which draw goes through. A Drawable shared
            // through the cache therefore shows at 40/255 here and fully opaque in an ImImageSpan.
            drawable.setAlpha(LIGHT_TRANSPARENT);
            return drawable;
        }
    }

    /**
     * Draws its drawable bottom-aligned within the line, positioned from the drawable's bounds
     * rather than from the text.
     */
    class ImImageSpan extends DynamicDrawableSpan {

        protected Drawable drawable;

        public ImImageSpan(Context context, Bitmap b) {
            super(ALIGN_BASELINE);
        }

        public ImImageSpan(Drawable b) {
            super(ALIGN_BOTTOM);
            drawable = b;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.save();
            Drawable b = getDrawable();
            // Puts the drawable's bottom edge on the line bottom.
            int transY = bottom - b.getBounds().bottom;
            // With baseline alignment the image is raised by the font descent if the text contains
            // at least one letter or digit; otherwise it stays on the line bottom.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int stringLen = text.length();
                for (int i = 0; i < stringLen; i++) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            // Restores full opacity each time because the same Drawable may have been dimmed by a
            // loading span.
            drawable.setAlpha(COMPLETE_OPAQUE);
            return drawable;
        }
    }

    /**
     * Forwards taps to mOnSpanClickListener with the marker's MediaInfo and does nothing when no
     * listener is set.
     */
    class ImageClickSpan extends ClickableSpan {

        private MediaFilter.MediaInfo mediaInfo;
        private Context context;

        public ImageClickSpan(Context context, MediaFilter.MediaInfo mediaInfo) {
            this.context = context;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onClick(View widget) {
            if (mOnSpanClickListener != null) {
                mOnSpanClickListener.onClick(widget, mediaInfo);
            }
        }

    }
}
