/*
 * Turns channel air tickets found in chat text into a plane icon followed by a label, and extracts
 * each ticket's sid and subSid. parseChannelTicket does the parsing: it runs
 * ChannelAirTicketParser's pattern over the parsed message and returns, for each match, its
 * offsets and its first two digit runs. filterSpan and setSpannable both use that list and walk it
 * backwards while they rewrite the text. filterSpan builds a fresh builder with an icon, an
 * underline and a click span that reports sid and subSid to the listener given at construction.
 * parseSpannable adds only the icon, and rewrites the text only for Editable input; both paths
 * load the shared ticketDrawable on first use.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>频道飞机票过滤器
 */
public class NewChannelAirTicketFilter extends NewChannelTicketFilter {

    /**
     * drawableResId goes to the base class, which decodes it on the first filter call; listener
     * may be null, in which case clicks do nothing.
     */
    public NewChannelAirTicketFilter(int drawableResId, AirSpanClickListener listener) {
        super(drawableResId);

        //设置点击监听
        this.airClickListener = listener;
    }

    /**
     * 点击飞行机票span的监听
     */
    public interface AirSpanClickListener {

        /**
         * Receives the two numbers parsed from the clicked ticket; either is 0 when the ticket
         * held fewer digit runs or its parsing failed.
         */
        void onSpanClick(long sid, long subSid);

    }

    /**
     * 飞行机票span的点击监听
     */
    private AirSpanClickListener airClickListener;

    /**
     * Forwards clicks to a wrapped listener and tints the span text; the listener must be
     * non-null, because onClick calls it without a check.
     */
    class MyClickableSpan extends ClickableSpan {

        private View.OnClickListener listener;

        public MyClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Set after super so this fixed color replaces the link color from the default drawing
            // state.
            ds.setColor(Color.parseColor("#ffda81"));
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    /**
     * 解析得到的房间的信息属性
     */
    public static class ChannelTicketInfo {

        /**
         * 在TextView中的起始的位置
         */
        public int start;
        /**
         * 在TextView中的结束的位置
         */
        public int end;
        /**
         * 频道的Sid
         */
        public long sid;
        /**
         * 频道的SubSid
         */
        public long subSid;

        /**
         * start and end come from Matcher.start and Matcher.end, so end is exclusive and end minus
         * start is the ticket's length.
         */
        public ChannelTicketInfo(int start, int end, long sid, long subSid) {
            this.start = start;
            this.end = end;
            this.sid = sid;
            this.subSid = subSid;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; sid = " + sid + "; subSid = " + subSid + "]";
        }
    }

    private static final String NUMBER_REG = "[0-9]+";

    /**
     * Matches runs of ASCII digits; the first run in a ticket is read as sid and the second as
     * subSid.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    /**
     * 解析出房间的Sid和SubSid
     *
     * @param message
     * @return
     */
    public static List<ChannelTicketInfo> parseChannelTicket(String message) {
        List<ChannelTicketInfo> ticketInfos = new ArrayList<ChannelTicketInfo>();
        // The offsets recorded below index into this parsed sequence, which is what the matcher
        // runs over.
        CharSequence charSequence = ChannelAirTicketParser.parseCompleteFormatMsg(message);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(charSequence);
        long sid = 0;
        long subSid = 0;
        String ticketStr;
        while (matcher.find()) {
            // Reset for each match so a ticket without a number reports 0 rather than the previous
            // ticket's value.
            sid = 0;
            subSid = 0;
            ticketStr = charSequence.toString().substring(matcher.start(), matcher.end());
            Matcher numMatcher = NUMBER_PATTERN.matcher(ticketStr);
            try {
                // Example: a ticket whose digit runs are 123 and 456 yields sid 123 and subSid
                // 456; with only one run, subSid stays 0, and any further runs are ignored.
                if (numMatcher.find()) {
                    sid = Long.parseLong(ticketStr.substring(numMatcher.start(), numMatcher.end()));
                }
                if (numMatcher.find()) {
                    subSid = Long.parseLong(ticketStr.substring(numMatcher.start(), numMatcher.end()));
                }
            } catch (NumberFormatException exception) {
                // A digit run too long for a long throws here, and the values parsed before it
                // stay: a failing second run keeps sid and leaves subSid 0, a failing first run
                // leaves both 0. The ticket is still added.
                MLog.error("airticket", "parse Channel sid or subSid error :%s", exception);
            }
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("airticket", "sid = %d, subSid = %d", sid, subSid);
            }
            ticketInfos.add(new ChannelTicketInfo(matcher.start(), matcher.end(), sid, subSid));
        }

        return ticketInfos;
    }

    /**
     * 把频道的飞行机票替换成指定的字符串
     *
     * @param msg
     * @param replaceStr
     * @return
     */
    public static String replaceChannelTicketWithGivenStr(String msg, String replaceStr) {
        CharSequence spannableMsg = ChannelAirTicketParser.parseCompleteFormatMsg(msg);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(spannableMsg);
        // replaceAll treats $ and backslash in replaceStr as group references and escapes, so
        // literal ones must be quoted; the result is trimmed at both ends.
        return matcher.replaceAll(replaceStr).trim();
    }

    /**
     * 设置相应的Span显示
     *
     * @param spannableMsg
     * @param context
     */
    private void setSpannable(Spannable spannableMsg, Context context) {
        List<ChannelTicketInfo> channelTicketInfos = parseChannelTicket(spannableMsg.toString());
        // Tickets are handled from last to first so the offsets of earlier tickets stay valid. The
        // caller's text is replaced only when it is editable; otherwise the image covers the
        // ticket's own first five characters, "yy://".
        for (int i = channelTicketInfos.size() - 1; i >= 0; i--) {
            ChannelTicketInfo info = channelTicketInfos.get(i);
            if (spannableMsg instanceof Editable) {
                ((Editable) spannableMsg).replace(info.start, info.end, "{air}" + "点击进入" + info.sid + "房间");
            }

            // Unlike filterSpan, this path labels the ticket with 房间 and adds only the icon, with
            // no underline or click span.
            CustomImageSpan imageSpan = new CustomImageSpan(ticketDrawable, 2, ResolutionUtils.convertDpToPixel(6f, context),
                    ResolutionUtils.convertDpToPixel(6f, context));
            // When the text was replaced, start to start+5 is exactly the five-character "{air}"
            // prefix that the icon hides.
            spannableMsg.setSpan(imageSpan, info.start, info.start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder spannableMsg) {
        // A message with no ticket is returned as the same object, untouched.
        final boolean isChannelTicketMessage = isChannelTicketMessage(spannableMsg);
        if (!isChannelTicketMessage) {
            return spannableMsg;
        }
        // Decoded once per filter instance and reused on every later call.
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }

        // Offsets are taken from the original text before the rebuild; the rebuilt copy holds the
        // same characters, so they still line up.
        List<ChannelTicketInfo> channelTicketInfos = parseChannelTicket(spannableMsg.toString());
        // The text is rebuilt once from a plain string, so spans already on the message are not
        // carried over and a new builder is returned. Callers must use the return value.
        spannableMsg = new SpannableStringBuilder(spannableMsg.toString());
        // Tickets are replaced from last to first so the offsets of earlier tickets stay valid.
        for (int i = channelTicketInfos.size() - 1; i >= 0; i--) {
            final ChannelTicketInfo info = channelTicketInfos.get(i);

            // Example: sid 123 gives the 9-character label 点击进入123频道, so the replacement "{air}"
            // plus label spans 14 characters from start.
            String showStr = "点击进入" + info.sid + "频道";
            spannableMsg.replace(info.start, info.end, "{air}" + showStr);

            //添加ImageSpan
            CustomImageSpan imageSpan = new CustomImageSpan(ticketDrawable, 2,
                    ResolutionUtils.convertDpToPixel(6f, context), ResolutionUtils.convertDpToPixel(6f, context));
            spannableMsg.setSpan(imageSpan, info.start, info.start + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //添加下划线Span
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Covers the icon and the label: in the example above, start to start+14.
            spannableMsg.setSpan(underlineSpan, info.start, info.start + 5 + showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //添加点击事件
            MyClickableSpan clickableSpan = new MyClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (airClickListener != null) {
                        // info is a final object created for each ticket, so each span reports its
                        // own ticket's numbers.
                        airClickListener.onSpanClick(info.sid, info.subSid);
                    }
                }
            });
            spannableMsg.setSpan(clickableSpan, info.start, info.start + 5 + showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableMsg;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannableMsg, int maxWidth) {
        // Delegates with a null extra argument; the four-argument form uses neither maxWidth nor
        // object.
        parseSpannable(context, spannableMsg, maxWidth, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannableMsg, int maxWidth, Object object) {
        final boolean isChannelTicketMessage = isChannelTicketMessage(spannableMsg);
        if (!isChannelTicketMessage) {
            return;
        }
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }

        // Edits the given spannable in place and returns nothing, so only Editable input gets its
        // ticket text replaced.
        setSpannable(spannableMsg, context);
    }

    public static boolean isChannelTicketMessage(CharSequence msg) {
        // Delegates entirely to ChannelAirTicketParser; both filter paths call it as a gate before
        // parsing.
        return ChannelAirTicketParser.isChannelTicketMessage(msg);
    }

}
