/*
 * Shows the pictures of one album from a list of file paths, picks one of three row layouts by
 * position, and hands a tapped picture to AvatarChooseAlbumActivity. The activity fills the paths
 * through setPaths. RecyclerView then calls getItemViewType, onCreateViewHolder with that type,
 * and onBindViewHolder. A tap goes through only when the path names an existing regular file of at
 * most 5 MiB. A larger file shows a toast instead, and a missing path or a directory does nothing.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.vi.basesdk.image.ImageLoader2
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity

import java.io.File

class SingleAlbumRVAdapter(private val activity: AvatarChooseAlbumActivity) : RecyclerView.Adapter<SingleAlbumRVAdapter.ViewHolder>() {

    private var paths = mutableListOf<String>()

    /**
     * Copies the given paths into the adapter's own list, replacing whatever it held.
     */
    fun setPaths(list: MutableList<String>) {
        paths.clear()
        paths.addAll(list)
    }

    /**
     * Three distinct view type ids: getItemViewType returns one, and onCreateViewHolder maps it
     * back to a layout.
     */
    private val viewTypeNormal = 101
    private val viewTypeLeft = 102
    private val viewTypeRight = 103

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = when (viewType) {
            viewTypeNormal -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_album_item, parent, false))
            viewTypeLeft -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_album_item_left, parent, false))
            viewTypeRight -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_album_item_right, parent, false))
            else -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_album_item, parent, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return paths.size
    }

    /**
     * Cycles every four positions: 0, 4 and 8 get the left layout, 3, 7 and 11 the right one, and
     * 1, 2, 5 and 6 the normal one.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position % 4) {
            0 -> viewTypeLeft
            3 -> viewTypeRight
            else -> viewTypeNormal
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        if (i >= 0 && i < paths.size) {
            // Runs on every bind, and the click listener set next replaces any listener left on a
            // recycled holder.
            ImageLoader2.displayUrl(paths[i], viewHolder.imageView)
            viewHolder.imageView.setOnClickListener {
                val file = File(paths[i])
                if (file.exists() && file.isFile) {
                    // 5L shl 20 is 5 MiB in bytes (5 x 1,048,576). Any file longer than that,
                    // even by one byte, is refused.
                    if (file.length() > (5L shl 20)) {
                        ToastHelper.showToast("The picture exceeds the 5MB size limitation.")
                    } else {
                        activity.showImageTarget(paths[i])
                    }
                }
            }
        }
    }


    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var imageView: ImageView
            private set

        init {
            imageView = itemView.findViewById(R.id.image_item)
        }
    }
}
