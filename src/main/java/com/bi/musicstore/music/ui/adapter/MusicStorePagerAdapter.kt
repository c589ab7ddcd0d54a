/*
 * Builds the music store pager tabs from the launch options and creates each tab's fragment on
 * demand. The init block fills menuList with the local category, the featured category, or both.
 * getItem maps a position to its category and caches the fragment it makes, while getCount and
 * getPageTitle read the same list. Categories are matched by reference against the two fields, so
 * only those two instances produce real fragments.
 */
package com.bi.musicstore.music.ui.adapter

import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.ui.MusicFeaturedFragment
import com.bi.musicstore.music.ui.MusicLocalFragment

/**
 * 音乐页面适配器
 */
class MusicStorePagerAdapter(ctx: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Both categories use id 0 and an empty third argument, so only their references tell them
     * apart, as getItem relies on.
     */
    private val localCat: MusicCategory = MusicCategory(0, ctx.getString(R.string.music_store_local_music_tab_name), "")
    private val featuredCat: MusicCategory = MusicCategory(0, ctx.getString(R.string.music_store_default_music_tab_name), "")
    private val menuList = arrayListOf<MusicCategory>()
    private val fragments = SparseArray<Fragment>()
    init {

        // Local only, featured only or both follow the two flags; a null launchOption, or both
        // flags false, falls through to the featured tab alone.
        when {
            MSServices.launchOption?.showLocalMusic == true && MSServices.launchOption?.showNetMusic == true -> {
                menuList.add(0, localCat)
                menuList.add(1, featuredCat)
            }
            MSServices.launchOption?.showLocalMusic == true && MSServices.launchOption?.showNetMusic == false -> {
                menuList.add(0, localCat)
            }
            MSServices.launchOption?.showLocalMusic == false && MSServices.launchOption?.showNetMusic == true -> {
                menuList.add(0, featuredCat)
            }
            else -> {
                menuList.add(0, featuredCat)
            }
        }


    }

    override fun getItem(position: Int): Fragment {
        // A fragment made earlier for this position is returned from the cache instead of a new
        // one.
        if (null != fragments[position]) {
            return fragments[position]
        }
        val category = menuList[position]
        val realFragment = when {
            category === localCat -> {
                MusicLocalFragment.newInstance()
            }
            category === featuredCat -> {
                MusicFeaturedFragment.newInstance(category)
            }
            else -> {
                // An unknown category gets a plain Fragment that is not cached.
                return Fragment()
            }
        }
        fragments.put(position, realFragment)
        return realFragment
    }

    override fun getCount(): Int {
        return menuList.size
    }

    fun getData(): ArrayList<MusicCategory> {
        // A copy is returned, so callers cannot change the list behind getCount.
        return ArrayList(menuList)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return menuList[position].name
    }

}
