package com.ixvera.bi.videoeditor.widget

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import logging.Logger

/**
 * Base dialog that refuses a repeated or invalid show instead of crashing, and catches errors from
 * show and dismiss.
 */
open class VeBaseDialogFragment: DialogFragment() {
    companion object {
        const val TAG = "VeBaseDialogFragment"
    }
    /**
     * 用于标示Fragment Dialog是否在执行创建状态，（该期它状态没有执行完毕）
     */
    private var creating: Boolean = false
    /**
     * 用于标示Fragment Dialog是否已show出来
     */
    private var showing: Boolean = false

    /**
     * dismiss is routed to dismissAllowingStateLoss, so dismissing after the state has been saved
     * does not throw. Any error is only logged.
     */
    override fun dismiss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            Logger.infoFormat(TAG, "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            Logger.infoFormat(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flags are cleared here so the same instance can be shown again later.
        creating = false
        showing = false
        Logger.infoFormat(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        creating = false
        showing = false
        Logger.debug(TAG, "onDetach! ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //标示View已创建完毕
        creating = false
    }

    /**
     * Show this dialog fragment in the child fragment manager of the given fragment
     *
     * @param fragment Fragment whose child fragment manager will contain this dialog fragment
     * @param tag      The name of the tag attached to fragment
     */
    fun show(fragment: Fragment, tag: String) {
        // The child fragment manager ties the dialog to this fragment. Failures are logged, never
        // thrown.
        try {
            val manager = fragment.childFragmentManager
            this.show(manager, tag)
        } catch (e: Exception) {
            Logger.log(TAG, "Dialog show failed:$e")
        }
    }

    /**
     * Shows this dialog fragment with the given {@link FragmentManager}.
     * Internally, fragment transaction will be created and a fragment of tag is attached
     * to the transaction before committing
     *
     * @param manager The master fragment manager
     * @param tag     The name of the tag attached to fragment
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // creating stays true from a successful show until onViewCreated. A second show in that
        // window is dropped, because the first transaction has not run yet.
        if (creating) {

            Logger.warnFormat(TAG,
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }

        //页面状态异常（隐藏或者销毁）
        if (manager.isStateSaved || manager.isDestroyed) {
            Logger.warnFormat(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }

        //在页面已添加此fragment
        if (this.isAdded || manager.fragments.contains(this)) {
            //并且dialog已经被创建，直接show出来
            if (this.dialog != null) {
                manager.beginTransaction().show(this).commit()
                Logger.infoFormat(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            } else { //dialog未创建
                //移除原有的fragment dialog的记录
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                Logger.infoFormat(
                    TAG,
                    "Remove pre destoryed dialog! show now Hash: %d TAG:%s",
                    hashCode(),
                    tag
                )
            }
        }

        try {
            Logger.infoFormat(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            // The flags are set only after super.show returns. If it throws, they stay false, so
            // later calls are not blocked.
            super.show(manager, tag)
            //记录状态
            creating = true
            showing = true
        } catch (e: Throwable) {
            Logger.infoFormat(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }

    }
}
