/*
 * Stores and reads uploaded music entries in an ObjectBox box. The box is looked up once, when the
 * object is first used. One query ordered by id is built lazily and shared by findAll and
 * getQuery, so both see the same ordering. saveMusic turns file metadata into a new entity and
 * stores it.
 */
package app.music

import com.vi.baseapi.music.service.MusicFileMeta
import com.vi.baseapi.service.objectbox.IObjectBoxService
import com.vi.basesdk.service.ServiceManager
import com.vi.minivideo.main.music.db.UploadedMusic
import com.vi.minivideo.main.music.db.UploadedMusic_
import io.objectbox.Box
import io.objectbox.query.Query

object UploadedMusicAccessor {

    private val box: Box<UploadedMusic>
    private var queryAll: Query<UploadedMusic>? = null

    init {
        // Needs IObjectBoxService to be registered before this object is first touched.
        box = ServiceManager.instance().getService(IObjectBoxService::class.java).getBox(UploadedMusic::class.java)
    }

    fun findAll(): List<UploadedMusic> {
        if (queryAll == null)
            queryAll = box.query().order(UploadedMusic_.id).build()
        // Offset 0 and limit 1000 return at most the first 1000 rows by ascending id.
        return queryAll!!.find(0, 1000)
    }

    fun getQuery(): Query<UploadedMusic> {
        if (queryAll == null)
            queryAll = box.query().order(UploadedMusic_.id).build()
        return queryAll!!
    }

    fun saveMusic(meta: MusicFileMeta, coverPath: String) {
        val entity = UploadedMusic()
        entity.name = meta.musicName
        entity.resourceUrl = meta.resourceUrl
        entity.musicFilePath = meta.filePath
        entity.coverPath = coverPath
        entity.duration = meta.duration
        // Each call stores a new entity; nothing checks for an existing entry with the same file
        // or url.
        box.put(entity)
    }

}
