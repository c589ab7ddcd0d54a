/*
 * Builds and parses bracket-tagged media markers in text: a marker wraps content and an optional
 * ';state=N' progress suffix between a begin and an end tag. createPattern turns the tags into a
 * regex, and parseMediaInfo scans text with it, using parseMessage to split each match's inner
 * text into content and progress.
 */
package com.yy.mobile.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.yy.mobile.richtext.BaseRichTextFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MediaFilter extends BaseRichTextFilter {

    /**
     * Progress values carried in the ';state=' suffix; NORMAL_STATE is also the fallback when the
     * suffix is missing or not a number.
     */
    public final static int NORMAL_STATE = 101;
    public final static int LOADING_STATE = 0;
    public final static int FAILED_STATE = -1;
    protected static final String REG_CONTENT = "[^\\[\\]]+";
    /**
     * Alpha values for Drawable.setAlpha on the 0 to 255 scale.
     */
    protected static final int LIGHT_TRANSPARENT = 40;
    protected static final int COMPLETE_OPAQUE = 255;
    protected static final String INDEX = ";state=";
    protected static final String PROGRESS_FORMAT = INDEX + "%d";
    public static final String REG_URL = "\\(?(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|.]";
    public static final Pattern UrlPattern = Pattern.compile(REG_URL, Pattern.CASE_INSENSITIVE);

    protected static String createMessage(String begin, String end, String upLoadUrl) {
        return begin + upLoadUrl + end;
    }

    protected static Pattern createPattern(String begin, String end) {
        return Pattern.compile(convertReg(begin) + REG_CONTENT + convertReg(end));
    }

    /**
     * Whole-string match, so a local path such as /sdcard/a.jpg, or text with a URL in the middle,
     * is not a URL; null or empty gives false.
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && Pattern.matches("^" + REG_URL + "$", url);
    }

    /**
     * matcher must come from msg; index counts matches from 0 in the order found.
     */
    protected static List<MediaInfo> parseMediaInfo(String msg, Matcher matcher, String begin, String end) {
        List<MediaInfo> retList = new ArrayList<>();
        int index = 0;
        while (matcher.find()) {
            Pair<String, Integer> pair = parseMessage(msg, matcher.start(), matcher.end(), begin, end);
            MediaInfo info = new MediaInfo(matcher.start(), matcher.end(), pair.first, pair.second, null, index);
            retList.add(info);
            index++;
        }
        return retList;
    }

    /**
     * E.g. inner text '/sdcard/a.jpg;state=-1' gives ('/sdcard/a.jpg', -1). Without the suffix, or
     * with a non-numeric one, progress is NORMAL_STATE (101). split drops a trailing empty part,
     * so a bare ';state=' also yields 101.
     */
    protected static Pair<String, Integer> parseMessage(String msg, int start, int end, String begin, String endStr) {
        String content = getMessageContent(msg, start, end, begin, endStr);
        String[] strings = content.split(INDEX);
        int index = NORMAL_STATE;
        for (String str : strings) {

        }
        if (strings.length > 1) {
            try {
                index = Integer.parseInt(strings[1]);
            } catch (NumberFormatException e) {
                index = NORMAL_STATE;
            }
        }
        return new Pair<>(strings[0], index);
    }

    protected static String createMessage(String begin, String end, String upLoadUrl, int progress) {
        return begin + upLoadUrl + String.format(Locale.US, PROGRESS_FORMAT, progress) + end;
    }

    /**
     * Only square brackets are escaped, e.g. '[dyimg]' becomes '\[dyimg\]'; other regex
     * metacharacters in a tag pass through unchanged.
     */
    protected static String convertReg(String str) {
        return str.replace("[", "\\[").replace("]", "\\]");
    }

    /**
     * Strips the begin and end tags from the matched range, start inclusive and end exclusive.
     */
    protected static String getMessageContent(String msg, int start, int end, String begin, String endStr) {
        return msg.substring(start + begin.length(), end - endStr.length());
    }

    /**
     * One marker found in text: start/end are its offsets with end exclusive, content is the inner
     * text without the state suffix, progress is the parsed state and index is its position among
     * the markers.
     */
    public static class MediaInfo implements Serializable {
        public int start;
        public int end;
        public String content;
        public int progress;
        public Object tag;
        public int index;

        public MediaInfo(int start, int end, String content, int progress) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * Infos are equal only with equal non-null tags, equal content and equal index; an info
         * with a null tag equals only itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MediaInfo mediaInfo = (MediaInfo) o;

            if (tag == null || mediaInfo.tag == null || !tag.equals(mediaInfo.tag))
                return false;
            if (!content.equals(mediaInfo.content))
                return false;
            return index == mediaInfo.index;
        }

        /**
         * Hashes content only, which stays consistent with equals since equal infos have equal
         * content.
         */
        @Override
        public int hashCode() {
            return content.hashCode();
        }
    }
}
