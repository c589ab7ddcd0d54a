package com.yy.mobile.richtext;

import java.util.regex.Pattern;

/**
 * Finds channel air tickets, written yy://pd-[sid=N] or yy://pd-[sid=N&subid=M], in a message.
 */
public class ChannelAirTicketParser {

    public static final Pattern AIR_TICKET_PATTERN =
            Pattern.compile("((?i)yy)://pd-\\[sid=([0-9]+)(&subid=([0-9]+))?]");

    public static CharSequence parseCompleteFormatMsg(String message) {
        return message == null ? "" : message;
    }

    public static boolean isChannelTicketMessage(CharSequence msg) {
        return msg != null && AIR_TICKET_PATTERN.matcher(msg).find();
    }
}
