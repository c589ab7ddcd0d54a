/*
 * Registers the uploaded-music service and adapts stored entities into MusicItem objects. It
 * serves both one-off lists and live subscriptions, and hands inserts straight to
 * UploadedMusicAccessor.
 */
package app.music

import com.bi.musicstore.music.MusicItem
import com.vi.baseapi.music.service.IUploadedMusicService
import com.vi.baseapi.music.service.MusicFileMeta
import com.vi.minivideo.main.music.db.UploadedMusic
import io.objectbox.reactive.SubscriptionBuilder
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUploadedMusicService::class)
class UploadedMusicServiceImpl : IUploadedMusicService {
    override fun getAllMusicList(): List<MusicItem> {
        return UploadedMusicAccessor.findAll().map { it.toMusicItem() }
    }

    override fun getQueryAll(): SubscriptionBuilder<List<MusicItem>> {
        // Observers receive the whole converted list on each delivery, not a diff. Unlike
        // getAllMusicList, this list is not capped at 1000.
        return UploadedMusicAccessor.getQuery().subscribe().transform { toMusicItems(it) }
    }

    override fun insert(meta: MusicFileMeta, coverPath: String) {
        UploadedMusicAccessor.saveMusic(meta, coverPath)
    }

    private fun toMusicItems(list: List<UploadedMusic>): List<MusicItem> {
        return list.map { it.toMusicItem() }
    }
}
