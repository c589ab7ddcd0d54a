package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YCommonTicketFilter extends AirTicketFilter {
    // Matches case-insensitive yy:// ticket links such as yy://type-[value]/[text] or yy://type-value
    private static final String GROUP_TICKET_REG = "(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    private static final String NUMBER_REG = "[0-9]+";
    private static final String PREFIX = "";
    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    public static String replaceGroupTicketWithGivenStr(String str, String replacement) {
        return GROUP_TICKET_PATTERN.matcher(str).replaceAll(replacement).trim();
    }

    public YCommonTicketFilter(int fontSize) {
        super(fontSize);
    }

    public static boolean isCommonTicketMessage(CharSequence cs) {
        Matcher matcher = GROUP_TICKET_PATTERN.matcher(cs);
        return matcher.find();
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int flag) {
        // Passes a null param.
        parseSpannable(context, text, flag, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int flag, Object param) {
    }
}
