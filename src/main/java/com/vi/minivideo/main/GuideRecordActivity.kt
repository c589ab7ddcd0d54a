/*
 * Routed activity that, once permissions are ready, opens RecordActivity and then closes itself.
 */
package com.vi.minivideo.main

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.vi.minivideo.main.camera.record.RecordActivity

@Route(path = "/guide/activity")
class GuideRecordActivity : TransparentGuideActivity() {
    override fun onPermissionsReady() {
        startActivity(Intent(this, RecordActivity::class.java).apply {
            putExtra("source_from", "99")
            // The caller's extras are copied after source_from is set, so an incoming source_from
            // value replaces "99".
            putExtras(intent)
        })
        finish()
    }

}
