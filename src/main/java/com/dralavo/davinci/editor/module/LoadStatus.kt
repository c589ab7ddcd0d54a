package com.dralavo.davinci.editor.module

/**
 * reason and msg are meaningful only when state is 1.
 */
data class LoadStatus(
    val state: Int, // 0 complete, 1 error
    val reason: Int = 0,
    val msg: String? = null,
    val totalPageCount : Int = 0
) {
    val status get() = state
    val totalPage get() = totalPageCount

    companion object {

    }
}
