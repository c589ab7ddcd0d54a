package com.bi.musicstore.music.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Item views in rows of [columns]. Collapsed, it shows the first row with the "more" view in its
 * last cell when there are more items than fit; tapping "more" expands to every item.
 */
class ExpandableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(item: View?, container: ViewGroup?, position: Int)
    }

    private val columns = 5
    private var moreView: View? = null
    private var itemViews: List<View> = emptyList()
    private var expanded = false
    private var listener: OnItemClickListener? = null

    init {
        orientation = VERTICAL
        layoutTransition = LayoutTransition()
    }

    fun replaceMoreView(view: View) {
        moreView = view
        view.setOnClickListener {
            expanded = true
            layoutItems()
        }
        layoutItems()
    }

    fun setItemDuration(duration: Int) {
        layoutTransition?.setDuration(duration.toLong())
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setItemViews(views: List<View>) {
        itemViews = views
        expanded = false
        views.forEachIndexed { index, view ->
            view.setOnClickListener { listener?.onItemClick(it, this, index) }
        }
        layoutItems()
    }

    private fun layoutItems() {
        removeAllViews()
        val shown = ArrayList<View>()
        val more = moreView
        if (!expanded && more != null && itemViews.size > columns) {
            shown.addAll(itemViews.subList(0, columns - 1))
            shown.add(more)
        } else {
            shown.addAll(itemViews)
        }
        var row: LinearLayout? = null
        shown.forEachIndexed { index, view ->
            if (index % columns == 0) {
                row = LinearLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            row!!.addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
