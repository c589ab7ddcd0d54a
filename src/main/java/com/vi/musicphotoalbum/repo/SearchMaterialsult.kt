/*
 * Response envelope of the material search call: a status code, a message, and an optional page of
 * items.
 */
package com.vi.musicphotoalbum.repo

import androidx.annotation.Keep

@Keep
data class SearchMaterialsult(
    val code: Int = -1,
    val msg: String = "",
    val data: Data? = null
) {
    override fun toString(): String {
        return "SearchMaterialsult(code=$code, message='$msg', data=$data)"
    }

}
