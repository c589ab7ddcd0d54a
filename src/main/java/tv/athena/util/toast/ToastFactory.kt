package tv.athena.util.toast

import android.content.Context
import android.widget.Toast

/**
 * Makes the toasts that ToastUtils shows.
 */
object ToastFactory {
    val maker = ToastMaker()

    class ToastMaker {
        fun makeToast(context: Context, message: CharSequence, duration: Int): Toast =
            Toast.makeText(context, message, duration)
    }
}
