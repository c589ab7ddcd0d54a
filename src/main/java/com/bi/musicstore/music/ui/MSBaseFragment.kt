/*
 * Base fragment with helpers for checking the network and for showing or hiding dialogs. The
 * loading and progress dialogs are each created on first use, kept in a field and reused by later
 * calls. Both show methods do nothing when the fragment has no activity or its activity is
 * finishing or destroyed.
 */
package com.bi.musicstore.music.ui

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import com.bi.musicstore.music.ui.widget.MSLoadingDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import app.AppContext
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtils

open class MSBaseFragment : Fragment() {

    private var mProgressDialog: MSProgressDialog? = null

    private var mLoadingDialog: MSLoadingDialog? = null

    /**
     * Returns whether the network is available and shows a toast only when it is not, so callers
     * can simply return early on false.
     */
    fun checkNetToast(): Boolean {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(AppContext.getContext())
        if (!isNetworkAvailable) {
            ToastUtils.showResToast(R.string.music_store_network_unavailable)
        }
        return isNetworkAvailable
    }

    fun hideLoadingDialog() {
        // The safe call yields a Boolean?, so comparing it with true treats a dialog that was
        // never created as not showing.
        if (true == mLoadingDialog?.isShowing) {
            mLoadingDialog?.dismiss()
        }
    }

    fun showLoadingDialog(listener: DialogInterface.OnCancelListener? = null) {
        // This guard keeps a dialog from being attached to a window that is going away.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
            if (mLoadingDialog == null) {
                mLoadingDialog = MSLoadingDialog(it)
            }

            // The listener is replaced on every call. The default null clears any listener set by
            // an earlier call.
            mLoadingDialog?.setOnCancelListener(listener)

            // show() runs only when the dialog is hidden, so repeated calls just refresh the
            // listener.
            mLoadingDialog?.takeIf { !it.isShowing }?.show()
        }
    }

    fun showProgressDialog(progress: Int, listener: DialogInterface.OnCancelListener? = null) {
        activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
            if (mProgressDialog == null) {
                // The dialog is built once with a fixed loading message, cannot be closed by an
                // outside tap, and starts at 0.
                mProgressDialog = MSProgressDialog(it).apply {
                    setMessage(context.getString(R.string.music_store_loading))
                    setCanceledOnTouchOutside(false)
                    setProgress(0)
                }
            }

            mProgressDialog?.setOnCancelListener(listener)
            // Progress updates even while the dialog is visible. Calls with 40 and then 80 move
            // the same dialog.
            mProgressDialog?.setProgress(progress)
            mProgressDialog?.takeIf { !it.isShowing }?.show()
        }
    }

    /**
     * Dismisses without checking visibility. The instance is kept for the next showProgressDialog
     * call.
     */
    fun hideProgressDialog() {
        mProgressDialog?.dismiss()
    }
}
