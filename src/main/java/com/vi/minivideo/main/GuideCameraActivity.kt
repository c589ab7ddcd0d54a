/*
 * Routed activity that closes itself once the base class reports permissions ready.
 */
package com.vi.minivideo.main

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/CameraGuide/Activity")
class GuideCameraActivity : TransparentGuideActivity() {

    override fun onPermissionsReady() {
        finish()
    }

}
