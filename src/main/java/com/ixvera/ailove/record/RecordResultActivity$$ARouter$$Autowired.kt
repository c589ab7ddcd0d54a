/*
 * Fills RecordResultActivity's videoPath from the "video_path" intent extra when ARouter injects
 * the activity, using an empty string if the extra is absent.
 */
package com.ixvera.ailove.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Auto generated subclass of [ISyringe], do not modify!!!
 */
class `RecordResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other target type.
        val substitute = target as RecordResultActivity
        // Field
        substitute.videoPath = substitute.getIntent().getStringExtra("video_path") ?: ""
    }

}
