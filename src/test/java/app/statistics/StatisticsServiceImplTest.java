package app.statistics;

import static org.junit.Assert.assertEquals;

import com.vi.baseapi.statistics.IStatisticsService;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.camera.statistic.RecordState2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.axis.AxisService;

@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceImplTest {

    @Test
    public void theMusicSourcePicksTheRecordFieldsThatTakeTheValue() {
        IStatisticsService service = AxisService.factory.getService(IStatisticsService.class);
        RecordState2 stats = CameraStatistics.recordStats;

        service.collectMusicInfo("music_from_record", 42L);
        assertEquals("1", stats.ratio);
        assertEquals("42", stats.musicName);
        assertEquals("1", stats.musicId);

        service.collectMusicInfo("music_from_edit", 7L);
        assertEquals("2", stats.ratio);
        assertEquals("7", stats.stickerId);
        assertEquals("2", stats.stickerName);

        service.collectMusicInfo("music_from_push", 9L);
        assertEquals("5", stats.ratio);
        assertEquals("9", stats.musicPath);
        assertEquals("5", stats.musicArtist);
    }
}
