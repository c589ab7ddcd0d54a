/*
 * Shows a list of photo albums, one row per ImageBucket, with its name, its picture count and its
 * first picture as the cover. The owning AvatarChooseAlbumActivity supplies the buckets through
 * setImageBuckets. RecyclerView then asks getItemCount and binds the rows. A tap on a row passes
 * that bucket back to the activity's showSingleAlbum.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vi.basesdk.image.ImageLoader2
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity

import albumdata.ImageBucket

class AllAlbumRVAdapter(private val activity: AvatarChooseAlbumActivity) : RecyclerView.Adapter<AllAlbumRVAdapter.ViewHolder>() {    private var imageBuckets = mutableListOf<ImageBucket>()

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, so
     * later edits to the argument do not change what is shown.
     */
    fun setImageBuckets(list: MutableList<ImageBucket>) {
        imageBuckets.clear()
        imageBuckets.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.all_album_item, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        return imageBuckets.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        if (i >= 0 && i < imageBuckets.size) {
            val imageBucket: ImageBucket = imageBuckets[i]
            viewHolder.albumName.text = imageBucket.bucketName
            viewHolder.albumImageNumber.text = imageBucket.imageList.size.toString()
            // An empty bucket gets no cover load, and its count shows 0.
            if (imageBucket.imageList.size > 0) {
                val path = imageBucket.imageList[0]
                ImageLoader2.displayUrl(path, viewHolder.albumCover)
            }
            viewHolder.rootView.setOnClickListener {
                activity.showSingleAlbum(imageBucket)
            }
        }
    }


    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        lateinit var albumName: TextView
        lateinit var albumImageNumber: TextView
        lateinit var albumCover: ImageView

        /**
         * Looks up the three views once per inflated row, so each bind only sets their contents.
         */
        init {
            albumName = itemView.findViewById(R.id.album_name)
            albumImageNumber = itemView.findViewById(R.id.album_image_number)
            albumCover = itemView.findViewById(R.id.album_cover)
        }
    }
}
