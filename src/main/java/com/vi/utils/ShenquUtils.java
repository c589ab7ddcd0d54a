/*
 * Text-length helpers, cache directory paths, date parsing and a tag version check. The text
 * helpers split text into single characters and judge each by its encoded byte count. The
 * directory getters build paths under a "bi" disk cache directory and create them on demand.
 * parseDateHour rounds a date-time string down to the hour, then parseDateTime converts it to
 * epoch milliseconds.
 */
package com.vi.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenquUtils {

    public static final String BI_IMAGE_ROOT = "bi" + File.separator + "im";
    public static final String IMAGE_DIR = "bi" + File.separator + "im" + File.separator + "image";
    public static final String VOICE_DIR = "bi" + File.separator + "im" + File.separator + "voice";
    public static final String SHENQU_DIR = "bi" + File.separator + "shenqu";

    /**
     * 统计编码后为1、3或4字节的字符个数
     */
    public static int countCharsByBytes(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        int length = 0;
        String[] data = text.split("");
        for (int i = 0; i < data.length; i++) {
            // getBytes() uses the platform default charset, UTF-8 on Android, so ASCII (1 byte)
            // and CJK (3 bytes) count while 2-byte characters do not: "aé中" counts 2.
            int charByte = data[i].getBytes().length;
            if (charByte == 1 || charByte == 3 || charByte == 4) {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 按字符截取文本
     */
    public static String truncateByBytes(String text, final int length) {
        // When the count exceeds length there are at least that many pieces, so the loop stays in
        // bounds. Uncounted pieces still take a slot, so the result can hold fewer counted
        // characters than length.
        int byteCount = countCharsByBytes(text);
        if (byteCount <= length) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        String[] data = text.split("");
        for (int i = 0; i < length; i++) {
            sb.append(data[i]);
        }
        return sb.toString();
    }

    /**
     * 获取音频存放目录
     */
    public static String getAudioDir() {
        // Unlike the other getters, this one doesn't create the audio subdirectory.
        String path = getShenquCacheDir();
        path = path + File.separator + "audio";
        return path;
    }


    /**
     * 缓存根目录
     */
    public static String getShenquCacheDir() {
        // Created on demand on each call, so callers can write into it straight away.
        String shenquCacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(),
                "bi").getAbsolutePath() + File.separator + "shenqu";
        File file = new File(shenquCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return shenquCacheDir;
    }

    /**
     * 获取所画标签图片的存储路径
     */
    public static String getLabelSnapshotDir() {
        String labelSnapshotDir = getShenquCacheDir() + File.separator + "labelsnapshot";
        File file = new File(labelSnapshotDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return labelSnapshotDir;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转换为毫秒数
     */
    public static long parseDateTime(String strTime) {
        // An unparseable string gives 0; parseDateHour guards against blank input before calling
        // this.
        SimpleDateFormat sdf = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(strTime);
            return date.getTime();
        } catch (ParseException e) {
            MLog.error("ShenquUtils", "toMilliSecondTime ParseException e =" + e);
        }
        return 0;
    }


    /**
     * 解析时间(yyyy-MM-dd HH:mm:ss)，精确到小时
     */
    public static long parseDateHour(String strTime) {
        if (BlankUtil.isBlank(strTime)) {
            return 0;
        }
        String date = "";
        String time = "";
        String hour = "";
        // Splits on the space into date and time, takes the text before the first colon as the
        // hour and rebuilds "<date> <hour>:00:00", dropping minutes and seconds.
        String[] tmp = strTime.split(" ");
        if (!BlankUtil.isBlank(tmp)) {
            date = tmp[0];
            time = tmp.length > 1 ? tmp[1] : "";
        }
        if (!BlankUtil.isBlank(time)) {
            if (time.indexOf(":") != -1) {
                hour = time.split(":")[0];
            }
        }
        if (!BlankUtil.isBlank(date) && !BlankUtil.isBlank(hour)) {
            date += " " + hour + ":00:00";
            return parseDateTime(date);
        }
        // Blank input, a missing time part or a time without a colon all give 0.
        return 0;
    }

    private static String splashVersionKey = "splash_first_use_version";

    /**
     * 最高字节为0x7f时为版本2的标签，否则为版本1
     */
    public static int detectTagVersion(long tag) {
        // Masks the top byte and shifts it down: 0x7f00000000000001L gives 2. Any other top byte,
        // including those of negative tags, gives 1.
        if (0x7f == (tag & 0xff00000000000000L) >> 56) {
            return 2;
        }
        return 1;
    }
}
