package com.vi.minivideo.main.camera.localvideo.multiclip

import com.vi.utils.GsonUtils
import tv.athena.config.manager.AppConfig

object MultiClipConfig {

    fun getChooseBean():ChooseBean{
        // An empty config string means both defaults. Otherwise image comes from the JSON, and
        // video is always reset to 10.
        val str = AppConfig.instance.getString("music_album_choose_count","")
        if (str==""){
            return ChooseBean()
        }else{
            val bean=GsonUtils.fromJson<ChooseBean>(str, ChooseBean::class.java)
            bean.video = 10
            return bean
        }

    }

    /**
     * For example, image 9 from config plus the forced video 10 gives 19.
     */
    fun getTotalCount():Int{
        val chooseBean=getChooseBean()
        return chooseBean.image + chooseBean.video
    }

    fun getImageCount():Int{
        return getChooseBean().image
    }

    fun getVideoCount():Int{
        return getChooseBean().video
    }


}
