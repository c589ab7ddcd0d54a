package kotlinx.android.synthetic.main.music_store_fragment_local

import com.bi.musicstore.R
import kotlinx.android.synthetic.main.SyntheticViews
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment

// Accessors of the views of layout music_store_fragment_local, as the kotlinx.android.synthetic plugin made them.

val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
