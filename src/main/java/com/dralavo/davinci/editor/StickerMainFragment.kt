/*
 * Hosts the sticker picker: a tabbed ViewPager whose pages come from StickerFragmentAdapter, with
 * one tab per category that StickerViewModel loads. Stickers chosen in child pages arrive through
 * OnStickerSelectedListener and are passed on to a StickerCallback, which is the parent fragment
 * or the host context, bound in onAttach and cleared in onDetach. A request for a local image
 * starts the picker from ServiceLocator, and the picked path comes back through onActivityResult.
 * While categories load, a progress bar, a retry button and the pager switch visibility according
 * to the load status.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerFragmentAdapter
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.widget.slidetab.SlidingTabLayout

import java.io.File

class StickerMainFragment : DeBaseFragment(), StickerListFragment.OnStickerSelectedListener {

    interface StickerCallback{

        fun onStickerSelected(item: StickerItem, imageFile: File)

        fun onChooseStickerFromAlbum(path: String?)
    }

    private val viewModel: StickerViewModel by viewModels()

    /**
     * Stays null outside the attach/detach window, so selections that arrive then are dropped.
     */
    private var callback: StickerCallback? = null

    /**
     * Created in onViewCreated and shared with the category observer, which feeds it new
     * categories.
     */
    private var adapter : StickerFragmentAdapter ? = null

    companion object{

        @JvmStatic
        fun newInstance() = StickerMainFragment()

        const val REQUEST_CODE_TEXT = 3
        const val REQUEST_CODE_IMG = 387
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_sticker_main, container, false)
    }

    private fun initListeners() {
        // A null list is ignored; after the adapter gets new categories, the tab layout must be
        // told to rebuild, or its tabs keep the old titles.
        viewModel.categoryList.observe(viewLifecycleOwner, Observer { list->
            list?.let {
                adapter?.setCategories(it)
                requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).notifyDataSetChanged()
            }
        })

        // Retrying only asks the view model to load again, and the same status observer updates
        // the views.
        requireView().findViewById<TextView>(R.id.retryBtn).setOnClickListener {
            retryLoad()
        }
    }

    private fun launchImagePicker() {
        // If no image picker is set, no picker is started and choosing a local image does
        // nothing.
        ServiceLocator.getImagePicker()?.startImagePickerForResult(
            this, REQUEST_CODE_TEXT, false, 0, true, 0.0f, REQUEST_CODE_IMG
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMG) {
            // Only the REQUEST_CODE_IMG request is handled; if there is no picker or parsing
            // yields null, the album callback is not called.
            ServiceLocator.getImagePicker()?.parseImagePickerResult(requestCode, resultCode, data)?.let {
                callback?.onChooseStickerFromAlbum(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so a nesting fragment wins over the activity; if
        // neither implements StickerCallback, attaching fails with a RuntimeException.
        parentFragment.let {
            callback = when {
                it is StickerCallback -> it
                context is StickerCallback -> context
                else ->  throw RuntimeException(
                    "$it or $context must implementation ${StickerCallback::class.java.name}"
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With this behaviour only the visible page reaches RESUMED; the others stay at most
        // STARTED.
        adapter = StickerFragmentAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        val vp = requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = this@StickerMainFragment.adapter
        }
        // Bound after the pager has its adapter, so the tabs can read the pages from it.
        requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).apply {
            setViewPager(vp)
        }
        // The pager stays hidden and the progress bar shown until the first load status arrives.
        vp.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Listeners are set before loading starts, so the category list observer is in place when
        // the load runs.
        initListeners()
        observeLoadState()
    }

    private fun retryLoad(){
        observeLoadState()
    }

    private fun observeLoadState() {
        // Observed with the view lifecycle owner, so observers end when the view is destroyed.
        viewModel.loadCategories().observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                // loading
                2 -> {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.retryBtn).visibility = View.GONE
                }

                // load failed
                1 -> {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.retryBtn).visibility = View.VISIBLE
                    // On failure the pager is shown along with the retry button, so whatever
                    // categories it already holds stay visible.
                    requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
                }

                // loaded
                0 -> {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.retryBtn).visibility = View.GONE
                    requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by a child sticker page when the user wants a local image instead of a listed
     * sticker.
     */
    override fun onChooseFromLocal() {
        launchImagePicker()
    }

    /**
     * Forwards the chosen sticker and its file to the host; if no callback is bound, the selection
     * is dropped.
     */
    override fun onItemSelected(item: StickerItem, imageFile: File) {
        callback?.onStickerSelected(item, imageFile)
    }
}
