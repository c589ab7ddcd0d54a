/*
 * Builds small string maps of music event details and sends them as statistics events through the
 * IHiidoStatisticCore service from AxisService, each tagged with the current user id from
 * AppContext. Each report method stands alone: it looks the service up again on every call, fills
 * extras under the keys key1 to key3 in order, and sends them with an event id and a sub-code.
 * Every method uses event id "20503" except reportEventCode0003, which uses "14110".
 * mapMusicSource turns source tags into short digit strings.
 */
package app.music;

import app.axis.AxisService;
import com.vi.basesdk.hiido.IHiidoStatisticCore;
import app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐相关的数据统计上报
 */
public class HiidoStatisticsReporter {
    /**
     * Sends sub-code 0002 with the song name under key1 and the singer under key2.
     */
    public static void reportEventCode0002(final String songName, final String singerName){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",songName);
        reportExtras.put("key2",singerName);
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0002", reportExtras);
    }

    public static void reportEventCode0001(final String musicSource){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",musicSource);//音乐来源
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0001", reportExtras);
    }

    /**
     * Sub-code 0008 has no extras, so it calls the sendEventStatistic overload that takes no map.
     */
    public static void reportEventCode0008(){
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0008");
    }

    public static void reportEventCode0007(final String music_name, final String emoid){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",music_name);//音乐名称
        reportExtras.put("key2",emoid);//表情的ID
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0007", reportExtras);
    }

    public static void reportEventCode0005(final String musicName,final String singerName){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",musicName);
        reportExtras.put("key2",singerName);
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0005", reportExtras);
    }

    /**
     * The only report here filed under event id 14110 instead of 20503.
     */
    public static void reportEventCode0003(final String audioMixingPath){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",audioMixingPath);
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "14110", "0003", reportExtras);
    }

    /**
     * Three extras in this order: song type as key1, song name as key2, singer as key3.
     */
    public static void reportEventCode0006(final String songType,final String songName, final String singerName){
        Map<String,String> reportExtras=new HashMap<>();
        reportExtras.put("key1",songType);
        reportExtras.put("key2",songName);
        reportExtras.put("key3",singerName);
        final IHiidoStatisticCore core = AxisService.factory.getService(IHiidoStatisticCore.class);
        core.sendEventStatistic(AppContext.getUid(), "20503", "0006", reportExtras);
    }

    /**
     * A switch on a null String throws NullPointerException, so callers must pass a non-null tag;
     * for example "music_from_edit" gives "2".
     */
    public static String mapMusicSource(final String musicSource) {
        switch (musicSource){
            case "music_from_record":
                return "1";
            case "edit_music_from_edit":
                return "4";
            case "music_from_edit":
                return "2";
            case "music_from_main":
                return "3";
            case "music_from_push":
                return "5";
        }
        // Any tag not listed above falls through to the empty string.
        return "";
    }
}
