package com.dralavo.widget.slidetab

import android.content.Context
import android.util.AttributeSet

/**
 * The sliding tab strip of the in-house widget library: one tab per page title of its ViewPager.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.flyco.tablayout.SlidingTabLayout(context, attrs)
