/*
 * Holds a Glide RequestManager as an IRequestManagerWrapper, with an Int status starting at -1.
 */
package com.vi.basesdk.image

import com.bumptech.glide.RequestManager
import com.vi.baseapi.service.image.IRequestManagerWrapper

class GlideRequestManagerWrapper(
    private val glideRequestManager: RequestManager
) : IRequestManagerWrapper {

    private var wrapperStatus: Int = -1

}
