package kotlinx.android.synthetic.main.music_store_fragment_search

import com.bi.musicstore.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.bi.musicstore.music.ui.widget.EasyClearEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Accessors of the views of layout music_store_fragment_search, as the kotlinx.android.synthetic plugin made them.

val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)

val Fragment.searchEt get() = SyntheticViews.find<EasyClearEditText>(this, R.id.searchEt)

val Fragment.searchView get() = SyntheticViews.find<View>(this, R.id.searchView)

val Fragment.smartRefreshLayout get() = SyntheticViews.find<SmartRefreshLayout>(this, R.id.smartRefreshLayout)

val Fragment.titleBarLeftBtn get() = SyntheticViews.find<ImageView>(this, R.id.titleBarLeftBtn)
