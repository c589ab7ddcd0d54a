/*
 * Wraps DialogFragment so that showing and dismissing do not throw on a bad fragment state. show
 * checks three things in order before calling the framework show: whether an earlier show is still
 * waiting for its view, whether the manager can still commit, and whether this instance is already
 * attached. show raises isCreatingView, and onViewCreated, onDestroyView and onDetach lower it.
 * isShowing follows the same lifecycle and callers read it through isShowing(). Registration with
 * Sly.api lasts as long as the view does.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import logging.Logger
import tv.athena.core.sly.Sly

/**
 * 实现Fragment的安全弹出
 */
open class BaseDialogFragment :
    DialogFragment() {

    /**
     * True from a successful super.show until onViewCreated, onDestroyView or onDetach runs. Any
     * show call in that span is logged and dropped.
     */
    private var isCreatingView = false
    private var isShowing = false


    companion object {
        const val TAG = "BaseDialogFragment"
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isCreatingView) {
            Logger.warnFormat(
                TAG,
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }
        // A commit after state is saved throws IllegalStateException, so the call is logged and
        // dropped instead.
        if (manager.isStateSaved || manager.isDestroyed) {
            Logger.warnFormat(
                TAG,
                "Fragment Manager State Invalid!show now Hash: %d TAG:%s",
                hashCode(),
                tag.toString()
            )
            return
        }
        // If the fragment is already attached and still has a live dialog, it is just made visible
        // again. If it has no dialog, the stale entry is removed and a fresh show follows below.
        if (isAdded || manager.fragments.contains(this)) {
            // 显式判断dialog 可能为null的情况
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                Logger.infoFormat(
                    TAG,
                    "Fragment had Added! show now Hash: %d TAG:%s",
                    hashCode(),
                    tag.toString()
                )
                return
            }
            // Allows state loss so that removing the stale entry cannot throw. Execution then
            // falls through to super.show.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            Logger.infoFormat(
                TAG,
                "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                hashCode(),
                tag.toString()
            )
        }

        try {
            Logger.infoFormat(
                TAG,
                "Start create View! Hash:%d TAG:%s",
                hashCode(),
                tag.toString()
            )
            super.show(manager, tag)
            // The flags are set only after super.show returns, so a show that throws leaves both
            // false.
            isCreatingView = true
            isShowing = true
        } catch (t: Throwable) {
            Logger.infoFormat(
                TAG,
                "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                hashCode(),
                tag.toString()
            )
        }
    }

    /**
     * Hosts the dialog in the given fragment's child manager, which ties it to that fragment.
     * Failures are logged rather than thrown.
     */
    fun show(fragment:Fragment, tag:String){
        try {
            show(fragment.childFragmentManager, tag)
        } catch (e: Exception) {
            Logger.log(TAG, "Dialog show failed:$e")
        }
    }

    override fun dismiss() {
        try {
            isShowing = false
            // Routed to dismissAllowingStateLoss so that dismissing after state is saved does not
            // throw.
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.infoFormat(
                TAG,
                "Dismiss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag.toString()
            )
        }

    }

    override fun dismissAllowingStateLoss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.infoFormat(
                TAG,
                "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s",
                hashCode(),
                tag.toString()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCreatingView = false
        // Paired with the unregister in onDestroyView, which runs before the view is torn down.
        Sly.api.register(this)
        Logger.info(TAG, "onViewCreated created!!")
    }

    override fun onDestroyView() {
        Sly.api.unregister(this)
        super.onDestroyView()
        isCreatingView = false
        isShowing = false
        Logger.infoFormat(
            TAG,
            "Dialog had destroyed! Hash: %d TAG:%s",
            hashCode(),
            tag.toString()
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.debug(TAG, "onAttach! ")
    }

    override fun onDetach() {
        super.onDetach()
        isCreatingView = false
        isShowing = false
        Logger.debug(TAG, "onDetach! ")

    }

    /**
     * Reports the flag set by a successful show and cleared by dismiss, onDestroyView or onDetach.
     */
    fun isShowing():Boolean{
        return isShowing
    }
}
