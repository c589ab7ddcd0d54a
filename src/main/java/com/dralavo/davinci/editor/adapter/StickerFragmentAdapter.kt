/*
 * Feeds a ViewPager with one StickerListFragment page per sticker category. setCategories replaces
 * the backing list and refreshes the pager, which then reads pages and titles from that list by
 * position.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.StickerListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem

internal class StickerFragmentAdapter(fm: FragmentManager, behavior: Int) :
        FragmentStatePagerAdapter(fm, behavior) {

    private val items = ArrayList<CategoryItem>()

    /**
     * Null or empty input gives zero pages, and categories missing an id or a name are skipped
     * before the pager is refreshed.
     */
    fun setCategories(list: List<CategoryItem>?) {
        val t = items
        t.clear()
        list?.let {
            if (it.isEmpty()) {
                return@let
            }

            t.addAll(it.filter {
                it.cateId != null && it.cateName != null
            })
        }

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        val cateId = item.cateId
        return StickerListFragment.newInstance(cateId ?: "null", position == 0)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].cateName
    }
}
