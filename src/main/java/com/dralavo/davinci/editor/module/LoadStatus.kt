package com.dralavo.davinci.editor.module

/**
 * code and message are meaningful only when status is 1.
 */
data class LoadStatus(
    val status: Int, // 0 complete, 1 error
    val code: Int = 0,
    val message: String? = null,
    val totalPage : Int = 0
) {
    companion object {

    }
}
