package kotlinx.android.synthetic.main.de_fragment_sticker_list

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment

// Accessors of the views of layout de_fragment_sticker_list, as the kotlinx.android.synthetic plugin made them.

val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)
