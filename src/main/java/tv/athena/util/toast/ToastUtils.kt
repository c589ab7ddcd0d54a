/*
 * Shows long, centered toasts from a string resource or a literal message, creating each Toast
 * through ToastFactory.maker with the context from AppContext.
 */
package tv.athena.util.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import app.AppContext

object ToastUtils {
    @Suppress("DEPRECATION")
    private fun toastFromResId(@StringRes resId: Int): Toast {
        return toastFromMessage(context.getString(resId))
    }

    @Suppress("DEPRECATION")
    private fun toastFromMessage(message: String) = ToastFactory.maker.makeToast(context, message, Toast.LENGTH_LONG).apply {
        // Both operands are Gravity.CENTER, so this equals plain CENTER with zero offsets.
        setGravity(Gravity.CENTER or Gravity.CENTER, 0, 0)
    }

    /**
     * @param resId Toast显示对应资源Id的文案
     */
    @Suppress("unused")
    @JvmStatic
    fun showResToast(@StringRes resId: Int) {
        toastFromResId(resId).show()
    }

    /**
     * @param message Toast显示文案
     */
    @JvmStatic
    fun showToast(message: String) {
        toastFromMessage(message).show()
    }

    /**
     * Resolved through AppContext on every access rather than stored.
     */
    private val context: Context
        get() {
            return AppContext.getContext()
        }
}
