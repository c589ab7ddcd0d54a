package com.vi.baseui.dialog

/**
 * Receives the index of the item that was clicked.
 */
interface OnClickItemListener {
    /**
     * 点击事件
     * @param position item position.
     */
    fun onClickItem(position: Int)
}
