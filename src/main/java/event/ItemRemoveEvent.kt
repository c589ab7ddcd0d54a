package event

import com.vi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import tv.athena.core.sly.SlyMessage

/**
 * 已选列表中移除了 info；infos 为移除后剩下的已选项。
 */
class ItemRemoveEvent(val info: LocalInfo, val infos: List<LocalInfo>?) : SlyMessage
