/*
 * Derives the picking limits from the string config entry music_album_choose_count, parsing it as
 * ChooseBean JSON on every property read.
 */
package com.vi.minivideo.main.camera.localvideo.multiclip

import com.vi.utils.GsonUtils
import tv.athena.config.manager.AppConfig

object MultiClipConfig {

    @JvmField
    val instance = this

    val chooseBean: ChooseBean get() {
        val str = AppConfig.instance.getString("music_album_choose_count","")
        if (str==""){
            return ChooseBean()
        }else{
            val bean=GsonUtils.fromJson<ChooseBean>(str, ChooseBean::class.java)
            // The video limit stays 10 whatever the JSON says; for example, an entry with image 5
            // gives imageCount 5 and totalCount 15.
            bean.video = 10
            return bean
        }

    }

    val totalCount: Int get() {
        // Takes one snapshot so that both counts come from the same read of the config.
        val chooseBean=this.chooseBean
        return chooseBean.image + chooseBean.video
    }

    val imageCount: Int get() {
        return chooseBean.image
    }

    fun getVideoCount():Int{
        return chooseBean.video
    }

    // The edit screen holds at most as many clips as may be picked in all.
    val maxClipCount: Int get() = totalCount


}
