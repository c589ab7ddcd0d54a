/*
 * A FrameLayout that inflates a tab layout into itself and offers setters for the title's text,
 * color and typeface and for the visibility of a red-dot view. The title and dot views are looked
 * up once, at construction, and kept as nullable fields, so each setter does nothing if the layout
 * lacks the matching id.
 */
package com.vi.minivideo.main.camera.localvideo.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.vi.minivideo.main.R

class CustomTabView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val rootView: View?
    private val titleView: TextView?
    private val redDotView: View?

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_community_tabview, this, true)
        titleView = rootView?.findViewById(R.id.tab_view_title)
        redDotView = rootView?.findViewById(R.id.tab_view_red_dot)
    }

    /**
     * With bold true, the given typeface is applied with Typeface.BOLD; otherwise the fontfamily
     * argument is not used and a "roboto" family is created at normal weight.
     */
    fun setTitleTypeface(fontfamily: Typeface, bold: Boolean) {
        if (bold) {
            titleView?.setTypeface(fontfamily, Typeface.BOLD)
        } else {
            titleView?.typeface = Typeface.create("roboto", Typeface.NORMAL)
        }
    }

    /**
     * The value is passed straight to View.visibility, so it takes View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    fun setRedDotVisible(visibility: Int) {
        redDotView?.visibility = visibility
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        titleView?.setTextColor(color)
    }
}
