/*
 * Statistics service registered under IStatisticsService. collectMusicInfo writes into the shared
 * CameraStatistics.recordStats: it stores the mapped source of fromPath in ratio, then by that
 * value fills one pair of fields with value as text and the mapped source again; reportUserMusic
 * forwards value as text to the 0003 event report.
 */
package app.statistics

import app.music.HiidoStatisticsReporter
import com.vi.baseapi.statistics.IStatisticsService
import com.vi.minivideo.main.camera.statistic.CameraStatistics
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IStatisticsService::class)
class StatisticsServiceImpl : IStatisticsService {
    override fun collectMusicInfo(fromPath: String, value: Long) {
        val camera = CameraStatistics.recordStats

        camera.ratio = HiidoStatisticsReporter.mapMusicSource(fromPath)

        // E.g. ratio "1" with value 42 sets musicName to "42" and musicId to a second
        // mapMusicSource result.
        if ("2" == camera.ratio) {
            camera.stickerId = value.toString()
            camera.stickerName = HiidoStatisticsReporter.mapMusicSource(fromPath)
        } else if ("1" == camera.ratio) {
            camera.musicName = value.toString()
            camera.musicId = HiidoStatisticsReporter.mapMusicSource(fromPath)
        } else {
            camera.musicPath = value.toString()
            camera.musicArtist = HiidoStatisticsReporter.mapMusicSource(fromPath)
        }
    }

    override fun reportUserMusic(value: Long) {
        HiidoStatisticsReporter.reportEventCode0003(value.toString())
    }
}
