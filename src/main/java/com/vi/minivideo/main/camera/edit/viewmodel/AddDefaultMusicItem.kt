/*
 * Appends one default music entrance, built by EntranceItem's factory, to the end of the given
 * list.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import com.vi.minivideo.main.camera.edit.model.EntranceItem

internal object AddDefaultMusicItem : (ArrayList<EntranceItem>) -> Unit {
    override fun invoke(list: ArrayList<EntranceItem>) {
        list.add(EntranceItem.createDefaultMusicItem())
    }
}
