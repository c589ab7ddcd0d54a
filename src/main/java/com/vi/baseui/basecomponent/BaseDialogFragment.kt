/*
 * Wraps DialogFragment so that show and dismiss calls arriving at the wrong time are logged
 * instead of crashing or adding the dialog twice. show sets isCreating after handing the fragment
 * to the manager, and onViewCreated clears it, so a second show in between is ignored.
 * onDestroyView and onDetach reset both flags. The Sly subscription follows the view: it is made
 * in onViewCreated and removed in onDestroyView. Both dismiss paths go through
 * dismissAllowingStateLoss.
 */
package com.vi.baseui.basecomponent

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yy.mobile.util.log.MLog
import tv.athena.core.sly.Sly

@SuppressLint("LongLogTag")
open class BaseDialogFragment : DialogFragment() {
    private var isShown = false
    private var isCreating = false
    /**
     * Routed to the state-loss-tolerant variant, so dismissing after the host has saved its state
     * does not throw. Any other failure is only logged.
     */
    override fun dismiss() {
        try {
            isShown = false
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            MLog.info(TAG, "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            isShown = false
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            MLog.info(
                TAG,
                "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag
            )
        }
    }

    @SuppressLint("LongLogTag")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")
    }

    override fun onDestroyView() {
        Sly.api.unsubscribe(this)
        super.onDestroyView()
        isCreating = false
        isShown = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    @SuppressLint("LongLogTag")
    override fun onDetach() {
        super.onDetach()
        isCreating = false
        isShown = false
        MLog.debug(TAG, "onDetach! ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCreating = false
        Sly.api.subscribe(this)
        MLog.info(TAG, "onViewCreated created!!")
    }

    /**
     * Uses the given fragment's child manager, so the dialog is owned by that fragment rather than
     * the activity. Failures are logged and swallowed.
     */
    fun show(fragment: Fragment, tag: String) {
        try {
            val fragmentManager = fragment.childFragmentManager
            show(fragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:$e")
        }
    }

    @SuppressLint("LongLogTag")
    override fun show(manager: FragmentManager, tag: String?) {
        if (isCreating) {
            MLog.warn(
                TAG,
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }
        // A transaction committed after state is saved, or on a destroyed manager, would throw, so
        // the call is dropped with a warning.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }
        // If the fragment is already attached and has a live dialog, only a show transaction is
        // needed. Without a dialog, the stale fragment is removed and shown again.
        if (isAdded || manager.fragments.contains(this)) {
            if (this.dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
            } else {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
                try {
                    MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
                    super.show(manager, tag)
                    // Set only after super.show returns. onViewCreated clears it once the
                    // committed transaction has built the view.
                    isCreating = true
                    isShown = true
                } catch (Throwable: Throwable) {
                    MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)

                }
            }
        } else {
            try {
                MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
                super.show(manager, tag)
                isCreating = true
                isShown = true
            } catch (Throwable: Throwable) {
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
            }
        }
    }

    companion object {
        private const val TAG = "BaseDialogFragment"
    }
}
