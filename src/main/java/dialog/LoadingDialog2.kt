/*
 * Shows a modal loading dialog that touches outside cannot cancel, with an endlessly spinning icon
 * and a percentage label. The constructor inflates the layout, finds both views and builds the
 * animator once. show() starts the animator and resets the label to 0%, setProgress() then updates
 * the label, and dismiss() cancels the animator before closing.
 */
package dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ixvera.flowimage.R

internal class LoadingDialog2(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {
    private var animator: ObjectAnimator? = null
    private val loadingIcon: ImageView
    private val progressText: TextView

    init {
        setContentView(R.layout.fi_dialog_loading)
        loadingIcon = this.findViewById(R.id.iv_loading)!!
        progressText = this.findViewById(R.id.tv_progress)!!
        disableCancelOnTouchOutside()
        createRotationAnimator()

    }

    private fun createRotationAnimator() {
        if (animator == null) {
            // Turns the icon from 0 to 360 degrees every 750 ms with a linear interpolator and
            // infinite repeats, so the spin is steady and never stops on its own.
            animator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f)
            animator?.duration = 750
            animator?.interpolator = LinearInterpolator()
            animator?.repeatCount = ObjectAnimator.INFINITE
        }
    }


    // Unwraps ContextWrapper base contexts until an Activity is reached
    private fun unwrapActivity(context: Context): Activity {
        var context = context
        // Follows baseContext links; if none reaches an Activity, the cast below throws, and
        // show() catches and prints that.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return context as Activity
    }

    fun setProgress(progress: Int) {
        // A negative value hides the label; for example, 42 shows "42%".
        if (progress < 0) {
            progressText.visibility = View.INVISIBLE
        } else {
            if (progressText.visibility != View.VISIBLE) {
                progressText.visibility = View.VISIBLE
            }
            progressText.text = "$progress%"
        }
    }

    override fun dismiss() {
        // Cancelled first so the infinite animator does not keep running after the window closes.
        animator?.cancel()
        super.dismiss()
    }

    override fun show() {
        try {
            if (context == null) return
            val activity: Activity = unwrapActivity(context)
            if (!activity.isDestroyed && !activity.isFinishing) {
                if (animator != null && !(animator?.isStarted!!)) {
                    animator?.start()
                }
                progressText.text = "0%"
                super.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun disableCancelOnTouchOutside(){
        setCanceledOnTouchOutside(false)
    }
}
