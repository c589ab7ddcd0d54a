/*
 * Server reply whose isSuccess holds only for code 0.
 */
package com.vi.basesdk.upload

import androidx.annotation.Keep

@Keep
data class Response(val code: Int, val message: String) {

    val isSuccess get() = code == 0
}
