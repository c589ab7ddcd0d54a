package kotlinx.android.synthetic.main.de_activity_davinci_guide

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.view.View
import android.widget.VideoView
import android.app.Activity

// Accessors of the views of layout de_activity_davinci_guide, as the kotlinx.android.synthetic plugin made them.

val Activity.videoView get() = SyntheticViews.find<VideoView>(this, R.id.videoView)

val Activity.btnGotIt get() = SyntheticViews.find<View>(this, R.id.btnGotIt)
