package kotlinx.android.synthetic.main.de_activity_text_input

import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.SyntheticViews
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.app.Activity

// Accessors of the views of layout de_activity_text_input, as the kotlinx.android.synthetic plugin made them.

val Activity.cancelBtn get() = SyntheticViews.find<TextView>(this, R.id.cancelBtn)

val Activity.lengthLimitTv get() = SyntheticViews.find<TextView>(this, R.id.lengthLimitTv)

val Activity.okBtn get() = SyntheticViews.find<TextView>(this, R.id.okBtn)

val Activity.rootLayout get() = SyntheticViews.find<ViewGroup>(this, R.id.rootLayout)

val Activity.valueEt get() = SyntheticViews.find<EditText>(this, R.id.valueEt)
