/*
 * Shows a bottom bar of four buttons on the edit screen and turns each click into one BottomItem
 * value that goes to a single registered listener. The host must call setOnBottomItemClickListener
 * before the user can tap, because onCreateView wires every button to notifyBottomItemClick, which
 * reads the lateinit listener directly.
 */
package com.vi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.edit.effect.EditFragment

class EditBottomFragment : EditFragment() {
    private lateinit var mEffect: Button
    private lateinit var mText: Button
    private lateinit var mSticker: Button
    private lateinit var mMusic: Button

    interface OnBottomItemClickListener {
        fun onBottomItemClick(item: BottomItem)
    }

    enum class BottomItem {
        EFFECT,
        TEXT,
        STICKER,
        MUSIC
    }

    private lateinit var onBottomItemClickListener: OnBottomItemClickListener

    /**
     * If no listener has been registered yet, reading the lateinit field throws
     * UninitializedPropertyAccessException, so a click is not silently ignored.
     */
    private fun notifyBottomItemClick(item: BottomItem) {
        onBottomItemClickListener.onBottomItemClick(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_edit_bottom, container, false)
        mEffect = view.findViewById(R.id.effect)
        mText = view.findViewById(R.id.text)
        mSticker = view.findViewById(R.id.sticker)
        mMusic = view.findViewById(R.id.music)

        mEffect.setOnClickListener {
            notifyBottomItemClick(BottomItem.EFFECT)
        }
        mText.setOnClickListener {
            notifyBottomItemClick(BottomItem.TEXT)
        }
        mSticker.setOnClickListener {
            notifyBottomItemClick(BottomItem.STICKER)
        }
        mMusic.setOnClickListener {
            notifyBottomItemClick(BottomItem.MUSIC)
        }


        return view
    }

    /**
     * A later call replaces the earlier listener, so only one receiver gets clicks at a time.
     */
    fun setOnBottomItemClickListener(listener: OnBottomItemClickListener) {
        onBottomItemClickListener = listener
    }

}
