/*
 * Shows a result image sized to the image's own proportions. onCreate reads the path from the
 * arguments. initData reads the file's dimensions and loads the image with Glide. The layout
 * listener registered in initViews then sets the image view's height from the root width and that
 * ratio.
 */
package com.ixvera.ailove.tool

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.vi.basesdk.pojo.MaterialItem
import com.ixvera.ailove.R

class MaterialImageResultFragment : MaterialEditResultBaseFragment(),ViewTreeObserver.OnGlobalLayoutListener {

  private var materialItem: MaterialItem? = null
  private var imagePath: String? = null
  /**
   * Width divided by height of the image file. 0 means the ratio has not been read yet, and
   * onGlobalLayout treats that as not ready.
   */
  private var aspectRatio = 0f
  companion object {
    private const val KEY_MATERIAL_ITEM = "material_item"
    private const val KEY_RESULT_IMAGE_PATH = "image_path"
  }

  override fun onMaterialPageSelected() {

  }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      materialItem = it.getSerializable(KEY_MATERIAL_ITEM) as MaterialItem
      imagePath = it.getString(KEY_RESULT_IMAGE_PATH)
    }

  }
  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun initViews() {
    rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
  }

  override fun initData() {
    if (imagePath == null) {
      return
    }
    loadAspectRatio()
    Glide.with(this).load(imagePath).into(rootView!!.findViewById<ImageView>(R.id.imageView))
  }

  override fun createView(inflater: LayoutInflater): View {
    return inflater.inflate(R.layout.material_image_result_fragment, null, false)
  }

  override fun onGlobalLayout() {
    // Until the ratio is known, the listener stays registered and waits for a later layout pass.
    if (aspectRatio == 0f) {
      return
    }
    rootView?.let {
      val width = it.width
      // Example: a 1080x1920 image gives a ratio of 0.5625, so a root 720 pixels wide gives a
      // height of 1280.
      val newHeight = width / aspectRatio
      val imageView = requireView().findViewById<ImageView>(R.id.imageView)
      imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
      imageView.layoutParams.height = newHeight.toInt()
      // Removed after the first sizing so that later layout passes do not set the height again.
      rootView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)

    }

  }

  private fun loadAspectRatio() {
    if (imagePath == null) {
      return
    }
    val options = BitmapFactory.Options()
    // Only the bounds are decoded, so the dimensions are read without loading the pixels into
    // memory.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imagePath, options)
    aspectRatio = options.outWidth.toFloat() / options.outHeight.toFloat()
  }

  override fun onDestroy() {
    super.onDestroy()

  }
}
