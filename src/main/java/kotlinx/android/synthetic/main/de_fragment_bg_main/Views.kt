package kotlinx.android.synthetic.main.de_fragment_bg_main

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dralavo.widget.slidetab.SlidingTabLayout
import androidx.fragment.app.Fragment

// Accessors of the views of layout de_fragment_bg_main, as the kotlinx.android.synthetic plugin made them.

val Fragment.progressBar get() = SyntheticViews.find<ProgressBar>(this, R.id.progressBar)

val Fragment.retryBtn get() = SyntheticViews.find<TextView>(this, R.id.retryBtn)

val Fragment.tabLayout get() = SyntheticViews.find<SlidingTabLayout>(this, R.id.tabLayout)

val Fragment.viewPager get() = SyntheticViews.find<ViewPager>(this, R.id.viewPager)
