/*
 * Builds a header that shows one tile per MusicCategory inside an ExpandableView, plus a fixed
 * "more" tile, and passes tile clicks to a listener as the matching category. The constructor
 * inflates the layout and then wires up the ExpandableView and the recommend label. After that,
 * setData replaces the contents of items and rebuilds the tiles from them. The click handler maps
 * positions back through that same list.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bumptech.glide.Glide

class MusicCategoryHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private lateinit var expandView: ExpandableView
    private lateinit var recommendView: TextView
    private val items: ArrayList<MusicCategory> = ArrayList()
    private var itemClickListener: ((MusicCategory) -> Unit)? = null

    init {
        LinearLayout.inflate(context, R.layout.music_store_header_layout, this)
        initLayout()
    }


    /**
     * Inflates one tile per entry in items, in list order, so a tile's index equals the position
     * the click handler looks up. Glide shows the default drawable until each icon arrives.
     */
    private fun generateItemViews(): List<View> {
        val itemViews = ArrayList<View>()
        items.forEach {category ->
            val itemView = LinearLayout.inflate(context, R.layout.music_store_item_category, null)
            val categoryName = itemView.findViewById<TextView>(R.id.nameTv)
            categoryName.text = category.name
            val iconIv = itemView.findViewById<ImageView>(R.id.iconIv)
            Glide.with(iconIv).load(category.iconUrl)
                    .placeholder(R.drawable.music_store_ic_music_category_default)
                    .into(iconIv)
            itemViews.add(itemView)
        }
        return itemViews
    }

    /**
     * Must run after the inflate in init, because findViewById searches the children of that
     * layout.
     */
    private fun initLayout() {
        val moreView = LinearLayout.inflate(context, R.layout.music_store_item_category, null)
        val categoryName = moreView.findViewById<TextView>(R.id.nameTv)
        categoryName.setText(R.string.music_store_category_more)
        moreView.findViewById<ImageView>(R.id.iconIv).setImageResource(R.drawable.music_store_ic_category_more)
        expandView = findViewById(R.id.expand_view)
        expandView.replaceMoreView(moreView)
        expandView.setItemDuration(0)
        expandView.setOnItemClickListener(object : ExpandableView.OnItemClickListener{
            override fun onItemClick(item: View?, container: ViewGroup?, position: Int) {
                // getOrNull ignores positions outside items; with three categories, a reported
                // position of 3 invokes nothing.
                val clickItem = items.getOrNull(position)
                if (clickItem != null) {
                    itemClickListener?.invoke(clickItem)
                }
            }
        });

        recommendView = findViewById(R.id.tv_recommend)
        // Without a launch option the label stays visible; otherwise option.showRecommendView
        // decides.
        MSServices.launchOption?.let { option ->
            recommendView.visibility = if (option.showRecommendView) View.VISIBLE else View.GONE
        } ?: run {
            recommendView.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing first means repeated calls replace the tiles rather than append to them. A null
     * list rebuilds from an empty items list, and the header still becomes visible.
     */
    fun setData(data: List<MusicCategory>?) {
        items.clear()
        data?.let {
            this.items.addAll(it)
        }
        expandView.setItemViews(generateItemViews())
        visibility = View.VISIBLE

    }

    fun setOnItemClickListener(listener: ((MusicCategory) -> Unit)?) {
        this.itemClickListener = listener
    }
}
