package kotlinx.android.synthetic.main.de_fragment_segment

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.editor.segment.GestureImageView
import androidx.fragment.app.Fragment

// Accessors of the views of layout de_fragment_segment, as the kotlinx.android.synthetic plugin made them.

val Fragment.closeSegmentIv get() = SyntheticViews.find<ImageView>(this, R.id.closeSegmentIv)

val Fragment.confirmSegmentIv get() = SyntheticViews.find<ImageView>(this, R.id.confirmSegmentIv)

val Fragment.editToolLayout get() = SyntheticViews.find<FrameLayout>(this, R.id.editToolLayout)

val Fragment.gestureImageView get() = SyntheticViews.find<GestureImageView>(this, R.id.gestureImageView)

val Fragment.guideViewStub get() = SyntheticViews.find<ViewStub>(this, R.id.guideViewStub)

val Fragment.recyclerView get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerView)

val Fragment.replaceSegmentBtn get() = SyntheticViews.find<View>(this, R.id.replaceSegmentBtn)
