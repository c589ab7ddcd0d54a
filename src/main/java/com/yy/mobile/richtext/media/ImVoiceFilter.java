/*
 * Converts voice chat messages between raw text and ImVoiceInfo. A raw voice message is a duration
 * prefix such as '00:05', then content wrapped in the VOICE_BEGIN and VOICE_END markers, then any
 * trailing text. parseImVoiceRawMsg splits it into seconds, content and suffix, and createVoiceMsg
 * joins those parts back in the same order. ImVoiceSpan draws its drawable and overlays the
 * content string.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImVoiceFilter extends MediaFilter {
    private static final Pattern VOICE_PATTERN;
    private static final String VOICE_BEGIN = "[dyimg][dysnd]";
    private static final String VOICE_END = "[/dysnd][/dyimg]";
    /**
     * Only checks that an mm:ss shape appears somewhere; parseTimeStr then splits the whole string
     * on ':'.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}");

    static {
        VOICE_PATTERN = MediaFilter.createPattern(VOICE_BEGIN, VOICE_END);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int textSize) {
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int textSize, Object object) {
    }


    public static boolean isImVoiceMessage(String rawText) {
        if (FP.empty(rawText)) {
            return false;
        }
        Matcher matcher = VOICE_PATTERN.matcher(rawText);
        return matcher.find();
    }

    /**
     * Example: '00:05[dyimg][dysnd]abc[/dysnd][/dyimg]x' gives timeInS 5, content 'abc' and suffix
     * 'x'. The content slice assumes the match starts with VOICE_BEGIN and ends with VOICE_END.
     * With several voice blocks, each pass overwrites info, so the last block is returned and its
     * time is parsed from all the text before it. Returns null when no block is found.
     */
    public static ImVoiceInfo parseImVoiceRawMsg(String rawText) {
        if (!isImVoiceMessage(rawText)) {
            return null;
        }
        ImVoiceInfo info = null;
        Matcher matcher = VOICE_PATTERN.matcher(rawText);
        while (matcher.find()) {
            info = new ImVoiceInfo();
            info.rawText = rawText;
            info.timeInS = parseTimeStr(rawText.substring(0, matcher.start()));
            info.content = rawText.substring(matcher.start() + VOICE_BEGIN.length(), matcher.end() - VOICE_END.length());
            info.suffixStr = rawText.substring(matcher.end());
        }
        return info;
    }

    /**
     * e.g. 00:59
     */
    public static int parseTimeStr(String timeStr) {
        if (FP.empty(timeStr)) {
            return 0;
        }

        Matcher matcher = TIME_PATTERN.matcher(timeStr);
        if (!matcher.find()) {
            return 0;
        }
        int minutes = 0;
        int seconds = 0;
        try {
            // Any text besides the mm:ss pair makes a parse fail: 'x00:59' throws on 'x00' and
            // yields 0, while '01:30' yields 90.
            minutes = Integer.parseInt(timeStr.split(":")[0]);
            seconds = Integer.parseInt(timeStr.split(":")[1]);
        } catch (Exception e) {
            MLog.error("parseTimeStr", "parseTimeStr e = " + e);
            return 0;
        }

        return minutes * 60 + seconds;
    }

    /**
     * Rebuilds the raw form that parseImVoiceRawMsg reads; the time comes from getTimeLengthStr,
     * so durations over 60 s are written as '00:60'.
     */
    public static String createVoiceMsg(ImVoiceInfo info) {
        if (info == null) {
            return null;
        }
        return info.getTimeLengthStr() + VOICE_BEGIN + info.content + VOICE_END + info.suffixStr;
    }

    class ImVoiceSpan extends DynamicDrawableSpan {
        private Drawable drawable;
        private String content;

        public ImVoiceSpan(Drawable drawable, String content) {
            this.drawable = drawable;
            this.content = content;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // textHeight is only used by the debug log below.
            float textHeight = (float) Math.ceil(fm.descent - fm.ascent);

            // Fixed offsets move the content text right of the span's x and relative to half the
            // baseline y. save and restore keep this translation from affecting later drawing on
            // the canvas.
            float transX = x + 10;
            float transY = y / 2 + 20;

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("devuser", "top = " + top + ";y = " + y + ";bottom = " + bottom + ";height = " + textHeight);
            }
            canvas.translate(transX, transY);

            canvas.drawText(content, 0, 0, paint);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    public static class ImVoiceInfo {
        public int timeInS;
        public String content;
        public String suffixStr;

        public String rawText;

        /**
         * Used by parseImVoiceRawMsg, which fills the fields one by one.
         */
        ImVoiceInfo(){

        }

        public ImVoiceInfo(int timeInS, String content, String suffixStr, String rawText) {
            this.timeInS = timeInS;
            this.content = content;
            this.suffixStr = suffixStr;
            this.rawText = rawText;
        }

        /**
         * Always formats with '00' minutes: 7 gives '00:07', 45 gives '00:45', and anything over
         * 60 is clamped to '00:60'.
         */
        public String getTimeLengthStr() {
            String timeLengthStr;
            if (timeInS < 10) {
                //00:0n
                timeLengthStr = "00:0" + String.valueOf(timeInS);
            } else if (timeInS <= 60) {
                //00:nn
                timeLengthStr = "00:" + String.valueOf(timeInS);
            } else {
                //00:60
                timeLengthStr = "00:60";
            }
            return timeLengthStr;
        }

        //通过http直接发送
        public boolean isHttpFormat() {
            // Null or empty content is never treated as a URL; otherwise the result comes from
            // isUrl.
            if (FP.empty(content)) {
                return false;
            }
            return isUrl(content);
        }
    }
}
