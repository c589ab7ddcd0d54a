/*
 * Holds shared SimpleDateFormat patterns and Chinese weekday and zodiac name tables, plus two
 * formatters: a relative-time label for a timestamp, and a minutes:seconds label for a duration.
 * formatRelativeTime reuses two static Calendar fields, so it is synchronized to keep concurrent
 * callers from overwriting each other's values.
 */
package com.ixvera.ailove.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatUtil {
    public static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd", java.util.Locale.CHINA);
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
    public static SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm", java.util.Locale.CHINA);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA);
    /**
     * These patterns use the default locale, unlike the ones above, which are set to Locale.CHINA.
     */
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日  HH:mm");
    public static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat(" HH:mm");
    public static String[] weekdayNamesLong = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    public static String[] weekdayNamesShort = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static String[] zodiacSigns = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    public static SimpleDateFormat chineseFullDateFormat = new SimpleDateFormat("yyyy年M月d日");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日");
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat chineseShortDateFormat = new SimpleDateFormat("yy年M月d日", java.util.Locale.CHINA);
    public static SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("M月d日", java.util.Locale.CHINA);
    public static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yy年M月d日 HH:mm", java.util.Locale.CHINA);
    public static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("M月d日 HH:mm", java.util.Locale.CHINA);
    /**
     * Scratch calendars reused by formatRelativeTime and touched only while its class lock is
     * held.
     */
    private static Calendar targetCalendar = Calendar.getInstance(java.util.Locale.CHINA);
    private static Calendar nowCalendar = Calendar.getInstance(java.util.Locale.CHINA);

    /**
     * 格式化成相对时间.
     * 60秒内显示"刚刚", 1小时内显示分钟数, 当日更早的时间显示小时数或"凌晨/早上/下午 HH:mm",
     * 昨天显示"昨天 HH:mm", 当年其他日期显示"M月d日", 往年显示"yy年M月d日"
     *
     * @param millisec 时间戳
     * @return 相对时间字符串
     */
    public static synchronized String formatRelativeTime(long millisec) {
        String time = null;

        //如果是未来时间，为了能计算出结果，处理为当前时间戳
        long current = System.currentTimeMillis();
        // A future timestamp is clamped to now, which gives a gap of 0 seconds and so the "刚刚"
        // label.
        if (millisec > current) {
            millisec = current;
        }

        long seconds = 0;

        targetCalendar.setTimeInMillis(millisec);
        nowCalendar.setTimeInMillis(current);

        // A different calendar year always prints as yy年M月d日, even for yesterday, e.g. Dec 31 seen
        // on Jan 1.
        if (nowCalendar.get(Calendar.YEAR) != targetCalendar.get(Calendar.YEAR)) {
            time = TimeFormatUtil.chineseShortDateFormat.format(targetCalendar.getTime());
        } else if (nowCalendar.get(Calendar.DAY_OF_YEAR) != targetCalendar.get(Calendar.DAY_OF_YEAR)) {
            // In the same year, a day-of-year difference of exactly one means yesterday, e.g. now
            // on day 120 and target on day 119 gives "昨天 HH:mm", while day 118 gives "M月d日".
            if ((nowCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR)) == 1) {
                time = "昨天 " + hourMinuteFormat.format(targetCalendar.getTime());
            } else {
                time = TimeFormatUtil.chineseMonthDayFormat.format(targetCalendar.getTime());
            }
        } else {
            // On the same calendar day, the gap in whole seconds picks the label.
            seconds = (nowCalendar.getTimeInMillis() - targetCalendar.getTimeInMillis()) / 1000;
            // Gaps up to and including 60 seconds count as just now; 61 s becomes "1分钟前" through
            // integer division, and 3599 s gives "59分钟前".
            if (seconds <= 60) {
                time = "刚刚";
            } else if (seconds < 3600) {
                time = seconds / 60 + "分钟前";
            } else {
                int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                int targetHour = targetCalendar.get(Calendar.HOUR_OF_DAY);
                // A time-of-day label replaces "N小时前" only when the target falls in an earlier
                // six-hour block (0-6, 6-12, 12-18) than now and is more than two hours old; e.g.
                // target 05:30 with now 08:00 (9000 s) gives "凌晨 05:30", but with now 07:00 (5400
                // s) it gives "1小时前".
                if (targetHour >= 0 && targetHour < 6 && seconds > 2 * 3600 && nowHour >= 6) {
                    time = "凌晨 " + hourMinuteFormat.format(targetCalendar.getTime());
                } else if (targetHour >= 6 && targetHour < 12 && seconds > 2 * 3600 && nowHour >= 12) {
                    time = "早上 " + hourMinuteFormat.format(targetCalendar.getTime());
                } else if (targetHour >= 12 && targetHour < 18 && seconds > 2 * 3600 && nowHour >= 18) {
                    time = "下午 " + hourMinuteFormat.format(targetCalendar.getTime());
                } else {
                    // Same-day targets from 18:00 on always end up here; hours are truncated, so
                    // 7199 s gives "1小时前".
                    time = seconds / 3600 + "小时前";
                }
            }
        }
        return time;
    }

    /**
     * 返回时间字符串
     * 示例: 05:25
     *
     * @param millisec 毫秒数
     * @return 分:秒
     */
    public static String formatDuration(int millisec) {
        // Integer division drops the sub-second part, e.g. 325999 ms gives 325 s, which splits
        // into 5 min and 25 s and prints as 05:25.
        int sec = millisec / 1000;
        int min = sec / 60;
        sec = sec % 60;
        // Each part is zero-padded to two digits, but minutes are not rolled into hours, so
        // 6000000 ms prints as 100:00.
        return ((min > 9) ? min : ("0" + min)) + ":" + ((sec > 9) ? sec : ("0" + sec));
    }
}
