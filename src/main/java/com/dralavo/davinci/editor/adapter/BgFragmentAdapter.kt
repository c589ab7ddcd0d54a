/*
 * Feeds a ViewPager with one BgListFragment page per background category. setCategories replaces
 * the backing list and refreshes the pager, and getCount, getItem and getPageTitle read that same
 * list by position, so page titles and pages stay aligned.
 */
package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dralavo.davinci.editor.BgListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem

internal class BgFragmentAdapter(fm: FragmentManager, behavior: Int) :
        FragmentStatePagerAdapter(fm, behavior) {

    private val items = ArrayList<CategoryItem>()

    /**
     * Null or empty input leaves zero pages, and entries missing an id or a name are dropped, so
     * the pager can have fewer pages than the input has entries.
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
        return BgListFragment.Factory.newInstance(
                cateId ?: "null",
                position == 0,
                position == 1
        )
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].cateName
    }
}
