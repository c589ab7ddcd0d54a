/*
 * Function object usable as an Rx map step. It returns the token data only when code is 0 and the
 * data holds exactly count file entries, and otherwise throws UploadException -300.
 */
package com.vi.basesdk.oss

import com.vi.basesdk.http.HttpResult

class GoogleCloudTokenCheck(private val count: Int) : (HttpResult<GcsTokenBean>) -> GcsTokenBean {

    override fun invoke(it: HttpResult<GcsTokenBean>): GcsTokenBean {
        if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == count)
            return it.data!!
        throw UploadException(-300, msg = "error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}")
    }
}
