/*
 * Shows every image bucket from the album repository as a vertical list inside
 * AvatarChooseAlbumActivity. onCreateView inflates the layout and binds the views through
 * initViews. onActivityCreated then builds the adapter around the host activity and starts the
 * bucket query. The query runs on the io scheduler and reports back on the main thread. On success
 * the adapter is filled and the list takes the loading indicator's place; on error the indicator
 * is hidden and the error message is toasted.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.AllAlbumRVAdapter
import albumdata.AlbumRepository
import albumdata.ImageBucket
import io.reactivex.MaybeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AllAlbumFragment : Fragment() {
   lateinit var mRecyclerView:RecyclerView
    lateinit var mRvAdapter: AllAlbumRVAdapter
    lateinit var mLoading:ProgressBar

    /**
     * Runs from onCreateView, so the lateinit view fields are set before onActivityCreated reads
     * them. The title is only set when the host is an AvatarChooseAlbumActivity.
     */
    fun initViews(viewRoot: View){
        mRecyclerView = viewRoot.findViewById(R.id.all_album_rv)
        mLoading = viewRoot.findViewById(R.id.all_album_loading)
        (activity as? AvatarChooseAlbumActivity)?.setBucketTitle(getString(R.string.albums))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Unlike initViews, this cast is not a safe cast, so any host other than
        // AvatarChooseAlbumActivity throws ClassCastException here.
        mRvAdapter = AllAlbumRVAdapter(activity as AvatarChooseAlbumActivity)
        mRecyclerView.adapter = mRvAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        // Results are observed on the main thread so the callbacks below can touch the adapter and
        // views directly.
        AlbumRepository.instance.queryImageBuckets()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<MutableList<ImageBucket>>{
                // Assigned in onSubscribe, which RxJava calls before onSuccess or onError, so it
                // is initialised whenever those callbacks read it.
                lateinit var disposable : Disposable
                override fun onSuccess(t: MutableList<ImageBucket>) {
                    mRvAdapter.setImageBuckets(t)
                    mRvAdapter.notifyDataSetChanged()
                    // The list is made visible only after the adapter holds the buckets, so it
                    // never appears half-filled.
                    mRecyclerView.visibility = View.VISIBLE
                    mLoading.visibility = View.INVISIBLE

                    if (!disposable.isDisposed){
                        disposable.dispose()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                // On failure the list's visibility is left as it was, and the toast shows the
                // throwable's message, which may be null.
                override fun onError(e: Throwable) {
                    mLoading.visibility = View.INVISIBLE
                    ToastHelper.showToast(e.message)
                    if (!disposable.isDisposed){
                        disposable.dispose()
                    }
                }

                override fun onComplete() {
                    TODO("not implemented")
                }

            })

    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val viewRoot= inflater.inflate(R.layout.fragment_all_album,container,false)
        initViews(viewRoot)
        return viewRoot
    }

}
