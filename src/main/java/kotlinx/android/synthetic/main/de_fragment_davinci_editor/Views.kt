package kotlinx.android.synthetic.main.de_fragment_davinci_editor

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dralavo.davinci.widget.DavinciView
import androidx.fragment.app.Fragment

// Accessors of the views of layout de_fragment_davinci_editor, as the kotlinx.android.synthetic plugin made them.

val Fragment.addSegmentItemBtn get() = SyntheticViews.find<View>(this, R.id.addSegmentItemBtn)

val Fragment.backBtn get() = SyntheticViews.find<ImageView>(this, R.id.backBtn)

val Fragment.doneBtn get() = SyntheticViews.find<TextView>(this, R.id.doneBtn)

val Fragment.editPanelLayout get() = SyntheticViews.find<FrameLayout>(this, R.id.editPanelLayout)

val Fragment.redoBtn get() = SyntheticViews.find<ImageView>(this, R.id.redoBtn)

val Fragment.replaceSegmentBtn get() = SyntheticViews.find<View>(this, R.id.replaceSegmentBtn)

val Fragment.segmentPortrait get() = SyntheticViews.find<View>(this, R.id.segmentPortrait)

val Fragment.undoBtn get() = SyntheticViews.find<ImageView>(this, R.id.undoBtn)

val Fragment.davinciView get() = SyntheticViews.find<DavinciView>(this, R.id.davinciView)
