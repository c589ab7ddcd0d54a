/*
 * Shows the image paths from the IMAGE_LIST argument in a four-column grid, with a progress bar
 * until the list is bound. onCreateView inflates the layout and binds the views through initViews.
 * onActivityCreated then reads the argument, builds a SingleAlbumRVAdapter with the host activity
 * and passes it the paths. A missing list leaves the spinner showing and raises an error toast.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.SingleAlbumRVAdapter

class SingleAlbumFragment : Fragment() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRvAdapter: SingleAlbumRVAdapter
    lateinit var mLoading: ProgressBar
    /**
     * Null when there are no arguments or no IMAGE_LIST entry, which selects the error branch.
     */
    private var imageList: ArrayList<String>? = null

    fun initViews(viewRoot: View) {
        mRecyclerView = viewRoot.findViewById<RecyclerView>(R.id.single_album_rv)
        mLoading = viewRoot.findViewById(R.id.single_album_loading)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        imageList = if (arguments != null)
            arguments!!.getStringArrayList("IMAGE_LIST") else null

        if (imageList != null) {
            // The cast throws ClassCastException under any other host activity.
            val activity = activity as AvatarChooseAlbumActivity
            mRvAdapter = SingleAlbumRVAdapter(activity)
            mRecyclerView.adapter = mRvAdapter
            mRecyclerView.layoutManager = GridLayoutManager(activity, 4)
            mRvAdapter.setPaths(imageList!!)
            // After the full refresh the grid takes the spinner's place; INVISIBLE still reserves
            // the spinner's layout space.
            mRvAdapter.notifyDataSetChanged()
            mRecyclerView.visibility = View.VISIBLE
            mLoading.visibility = View.INVISIBLE
        } else {
            ToastHelper.showToast("Loading images error")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_single_album, container, false)
        initViews(viewRoot)
        return viewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
