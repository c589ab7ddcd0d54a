/*
 * An ImageView that runs an optional callback after each no-argument invalidate(), so another
 * object can react when a redraw is requested.
 */
package com.vi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

@Suppress("unused")
class WrappedImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attributeSet, defStyleAttr) {

    private var invalidateCallback: Runnable? = null

    override fun invalidate() {
        super.invalidate()
        this.invalidateCallback?.run()
    }

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    fun setInvalidateCallback(runnable: Runnable) {
        this.invalidateCallback = runnable
    }
}
