/*
 * Shows a tip dialog that touches outside cannot cancel, with two buttons: one only dismisses it,
 * and the other dismisses it and then runs the createMyVideo callback given to the constructor.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.ixvera.flowimage.R

class PreviewTipDialog(
    context: Context,
    themeResId: Int,
    private val createMyVideo: () -> Unit

) : Dialog(context, themeResId) {

    private val stayButton: TextView
    private val createVideoButton: TextView

    init {
        setContentView(R.layout.fi_dialog_preview_tip)
        stayButton = this.findViewById(R.id.tv_stay)!!
        createVideoButton = this.findViewById(R.id.tv_create_my_video)!!
        disableCancelOnTouchOutside()
        bindClickListeners()
    }


    private fun bindClickListeners() {
        stayButton.setOnClickListener {
            this@PreviewTipDialog.dismiss()
        }

        createVideoButton.setOnClickListener {
            // The dialog is dismissed before the callback runs.
            this@PreviewTipDialog.dismiss()
            createMyVideo()
        }
    }


    private fun disableCancelOnTouchOutside() {
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
    }

}
