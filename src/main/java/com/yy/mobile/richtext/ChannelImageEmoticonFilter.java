package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Pattern;

/**
 * the <code>ChannelImageEmoticonFilter</code> detects channel image emoticon tags in a message and replaces them.
 */
public class ChannelImageEmoticonFilter extends BaseRichTextFilter {
    //[图片]
    public static final String CHANNELIMAGE_DEFAULT = "[图片]";
    /**
     * The content pattern is lazy, so "[Image]a[/Image] [Image]b[/Image]" yields two matches, not
     * one.
     */
    public static final String EMOTICON_BEGIN = "[Image]";
    public static final String EMOTICON_END = "[/Image]";
    protected static final String REG_CONTENT = ".*?";
    public static final Pattern EmoticonPattern = getEmoticonPattern();

    private static Pattern getEmoticonPattern() {
        // REG_CONTENT has no brackets, so escaping leaves it unchanged.
        return Pattern.compile(convertTagToReg(EMOTICON_BEGIN) + convertTagToReg(REG_CONTENT) + convertTagToReg(EMOTICON_END));
    }

    /**
     * @param message
     * @param string  the speciified string to replace emoticon.
     * @return the message with emoticons replaced.
     */
    public static String replaceChannelImageEmoticonWithGivenStr(String message, final String string) {
        if(!MLog.isLogLevelAboveDebug())
        {
            MLog.debug("ChannelImageEmoticonFilter start "," message = "+message);
        }
        if (!isEmojiMessage(message)) {
            return message;
        }
        String replaceMessage = EmoticonPattern.matcher(message).replaceAll(string).trim();

        replaceMessage = replaceMessage.replaceAll(convertTagToReg(string), "").trim();
       if(TextUtils.isEmpty(replaceMessage))
       {
           replaceMessage = string;
       }
        if(!MLog.isLogLevelAboveDebug())
        {
            MLog.debug("ChannelImageEmoticonFilter end", " messageReplce = "+replaceMessage);
        }

        return replaceMessage;
    }

    /**
     * convert raw content to regular expression.
     *
     * @param definition
     * @return the transformed content.
     */
    private static String convertTagToReg(String definition) {
        //  Escape square brackets so they match literally.
        return definition.replace("[", "\\[").replace("]", "\\]");
    }

    /**
     * check the specified message whether contains emoji characters or not;
     *
     * @param message
     * @return true if has matched emoticon regex, otherwise false.
     */
    public static boolean isEmojiMessage(String message) {
        // Any single occurrence anywhere counts.
        boolean hasMatchEmoticon = EmoticonPattern.matcher(message).find();
        if (hasMatchEmoticon) {
            return true;
        }
        return false;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int messageStartIndex) {
        parseSpannable(context, spannable, messageStartIndex, null);
    }

    /**
     * Intentionally leaves the spannable unchanged.
     */
    @Override
    public void parseSpannable(Context context, Spannable spannable, int messageStartIndex, Object o) {

    }
}
