package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YGroupTicketFilter extends AirTicketFilter {

    /**
     * The third group captures the id, but parsing re-scans the match with NUMBER_PATTERN instead;
     * the first digit run in a match is always the gaid value, since no earlier part of the
     * pattern can hold digits.
     */
    private static final String GROUP_TICKET_REG = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";
    private static final String NUMBER_REG = "[0-9]+";
    private static final String PREFIX = "Y群";
    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    /**
     * Inner, non-static class, so each span belongs to a filter instance; it only records the
     * alias id for the click handler.
     */
    public class GroupTicketClickSpan extends TicketClickSpan {
        public final long groupAliasId;

        public GroupTicketClickSpan(long groupAliasId) {
            this.groupAliasId = groupAliasId;
        }
    }


    public static class GroupTicketInfo {
        public int start;
        public int end;
        public long groupAliasId;

        public GroupTicketInfo(final int start, final int end, final long groupId) {
            this.start = start;
            this.end = end;
            groupAliasId = groupId;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; groupId = " + groupAliasId + "]";
        }
    }

    public static boolean isYGroupTicketMessage(final CharSequence s) {
        return GROUP_TICKET_PATTERN.matcher(s).find();
    }

    public static List<GroupTicketInfo> parseGroupTicket(final String message) {
        List<GroupTicketInfo> result = new ArrayList<GroupTicketInfo>();
        String tmp;
        final Matcher matcher = GROUP_TICKET_PATTERN.matcher(message);
        while (matcher.find()) {
            tmp = message.substring(matcher.start(), matcher.end());
            final Matcher numberMatcher = NUMBER_PATTERN.matcher(tmp);
            try {
                long subsid;
                if (numberMatcher.find()) {
                    subsid = Long.parseLong(tmp.substring(numberMatcher.start(), numberMatcher.end()));
                    result.add(new GroupTicketInfo(matcher.start(), matcher.end(), subsid));
                }
            } catch (NumberFormatException e) {
                MLog.error("devuser", "parse Channel sid or subSid error :%s", e, new Object[0]);
            }
        }
        return result;
    }

    /**
     * target is a Matcher replacement string, so '$' and '\' in it are read as group references
     * and escapes; trimming drops whitespace left at either end once a ticket is replaced.
     */
    public static String replaceGroupTicketWithGivenStr(String originContent, String target) {
        String tmp = GROUP_TICKET_PATTERN.matcher(originContent).replaceAll(target);
        return tmp.trim();
    }

    private void setSpannable(Spannable spannable) {
        setSpannable(spannable, Integer.MAX_VALUE);
    }

    /**
     * Parses the spannable's own toString so the offsets line up with it. Both spans cover the
     * same range with EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not absorbed. The
     * label is PREFIX followed by the id, e.g. 42 gives 'Y群42'.
     */
    private void setSpannable(Spannable spannable, int textSize) {
        final List<GroupTicketInfo> groupTickets = parseGroupTicket(spannable.toString());
        for (GroupTicketInfo gti : groupTickets) {
            setSpannable(FP.toList(new Object[]{
                            new AirTicketSpan(ticketDrawable, PREFIX + String.valueOf(gti.groupAliasId), textSize),
                            new GroupTicketClickSpan(gti.groupAliasId)}),
                    spannable,
                    gti.start, gti.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void parseSpannable(final Context context, final Spannable spannable, final int defTextSize) {
        parseSpannable(context, spannable, defTextSize, null);
    }

    @Override
    public void parseSpannable(final Context context, final Spannable spannable, final int defTextSize, Object object) {
        // Early exit: no drawable is loaded and no spans are set when the text holds no ticket.
        if (!isYGroupTicketMessage(spannable)) {
            return;
        }
        // The drawable stays on the filter after the first load and is reused for later messages.
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        setSpannable(spannable, defTextSize);
    }

    public YGroupTicketFilter(int textColor) {
        super(textColor);
    }
}
