/*
 * Shows the video publish step by inflating a layout and attaching a child publish dialog, whose
 * publish and cover-choice callbacks are relayed to a listener the owner supplies. The dialog
 * exists only from onActivityCreated on; before that, hide and setCoverImage do nothing. The
 * listener can be set at any time because the relaying callbacks read it only when they fire.
 */
package com.vi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.statistic.HiidoStats
import com.yy.mobile.util.log.MLog

class VideoPublishFragment : Fragment() {
    private var publishDialog: PublishDialogFragment? = null
    /**
     * Backs isShowing; hide resets it to false.
     */
    private var showing = false
    private lateinit var rootView: View
    private var publishClickListener: OnPublishClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_video_publish, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Draft id and source are read from HiidoStats at this moment, so later changes are not
        // passed in.
        publishDialog = PublishDialogFragment.getOrCreate(getChildFragmentManager(), HiidoStats.getDraftId(), HiidoStats.getFrom())
        publishDialog!!.setPublishCallback(object : OnPublishCallback {
            override fun onPublishClick(isPrivate: Boolean, isSaveLocal: Boolean, publishText: String) {
                // If no listener is set yet, the click is dropped.
                publishClickListener?.onPublishClick(isPrivate, isSaveLocal, publishText)
            }

            override fun chooseCover() {
                publishClickListener?.chooseCover()
            }
        });
    }

    fun hide(animate: Boolean) {
        MLog.info(TAG, "Hide")
        showing = false
        if (publishDialog != null) {
            publishDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val isShowing: Boolean
        get() = showing

    fun setPublishClickListener(l: OnPublishClickListener) {
        publishClickListener = l
    }

    fun setCoverImage(file: String) {
        if (publishDialog != null) {
            publishDialog?.loadCover(file)
        }
    }

    companion object {
        private const val TAG = "VideoPublishFragment"
    }
}
