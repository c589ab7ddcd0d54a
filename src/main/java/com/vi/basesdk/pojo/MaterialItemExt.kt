/*
 * Serializable holder of one string field that defaults to empty, with @Keep so shrinking keeps
 * it.
 */
package com.vi.basesdk.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class MaterialItemExt : Serializable{
    var dy_subject: String = ""
}
