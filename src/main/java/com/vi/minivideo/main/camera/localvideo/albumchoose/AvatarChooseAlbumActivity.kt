/*
 * Hosts avatar picking across two fragment containers: one for album browsing and one for the
 * image being edited. onCreate binds the cancel button, then reads the intent extras. For a
 * just-taken photo it opens AvatarEditFragment directly; otherwise it opens AllAlbumFragment.
 * Fragments navigate by calling back into this activity: showSingleAlbum swaps in one bucket,
 * showImageTarget pushes the edit fragment under a named back-stack entry that popImageTarget
 * removes, and finishWithResult closes with RESULT_OK. The three fragment instances are created
 * once per onCreate and reused, with their arguments replaced before each show.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.vi.minivideo.main.R
import albumdata.ImageBucket

class AvatarChooseAlbumActivity : AppCompatActivity() {
    companion object{
        /**
         * Intent extra marking a just-taken photo; also passed to AvatarEditFragment as an
         * argument key.
         */
        const val BITMAP_AFTER_TAKE_PHOTO = "BITMAP_AFTER_TAKE_PHOTO"
        /**
         * Key for the image path, used both in the incoming intent and in AvatarEditFragment's
         * arguments.
         */
        const val IMAGE_PATH = "IMAGE_PATH"
    }
    private   var albumContainerId = R.id.album_fragment_container
    private var imageTargetContainerId = R.id.image_target_fragment_container
    lateinit var mAllAlbumFragment: AllAlbumFragment
    lateinit var mSingleAlbumFragment: SingleAlbumFragment
    lateinit var mAvatarEditFragment: AvatarEditFragment
    var startTime = 0L
    private set

    private fun initFragments(){
        mAllAlbumFragment = AllAlbumFragment()
        mSingleAlbumFragment = SingleAlbumFragment()
        mAvatarEditFragment = AvatarEditFragment()
        // Both extras are needed for the direct edit path. For example, a true flag with a null or
        // empty path falls back to the album list.
        val  isTakePhoto : Boolean = if(intent != null){
            intent.getBooleanExtra(BITMAP_AFTER_TAKE_PHOTO,false)
        }else false
        val  path : String? = if(intent != null){
            intent.getStringExtra(IMAGE_PATH)
        } else null
        if(isTakePhoto && !TextUtils.isEmpty(path)){
            Bundle().apply {
                putString(IMAGE_PATH,path)
                putBoolean(BITMAP_AFTER_TAKE_PHOTO,true)
            }.also {
                mAvatarEditFragment.arguments = it
            }
            // This replace is not added to the back stack, so back leaves the activity rather than
            // returning to an album list that was never shown.
            supportFragmentManager.beginTransaction()
                .replace(imageTargetContainerId, mAvatarEditFragment)
                .commit()
        }else{
            supportFragmentManager.beginTransaction()
                .replace(albumContainerId, mAllAlbumFragment)
                .commit()
        }
    }

    fun finishWithResult(){
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun setStatusBarColor(@ColorInt color: Int){
        if (window!= null){
            window.statusBarColor = color
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_choose_album)
        initViews()
        initFragments()
    }

    /**
     * The entry is pushed under IMAGE_TARGET, so back or popImageTarget returns to the album view.
     * Unlike the taken-photo path, no BITMAP_AFTER_TAKE_PHOTO flag is set.
     */
    fun showImageTarget(image:String){
        Bundle().apply {
            putString(IMAGE_PATH,image)
        }.also {
            mAvatarEditFragment.arguments = it
        }

        supportFragmentManager
            .beginTransaction()
            .replace(imageTargetContainerId, mAvatarEditFragment)
            .addToBackStack("IMAGE_TARGET")
            .commit()
    }

    fun popImageTarget(){
        // POP_BACK_STACK_INCLUSIVE removes the IMAGE_TARGET entry itself along with anything
        // pushed above it.
        supportFragmentManager.popBackStack("IMAGE_TARGET", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun showSingleAlbum(imageBucket: ImageBucket) {
        Bundle().apply {
            // The cast needs imageList to be an ArrayList at runtime; any other list type throws
            // ClassCastException.
            val stringList = imageBucket.imageList as ArrayList<String>
            putStringArrayList("IMAGE_LIST",stringList)
        }.also {
            mSingleAlbumFragment.arguments = it
        }
        supportFragmentManager.beginTransaction()
            .replace(albumContainerId, mSingleAlbumFragment)
            .addToBackStack("SINGLE_ALBUM")
            .commit()
        // commit is asynchronous, so the title changes before the fragment is actually swapped in.
        setBucketTitle(imageBucket.bucketName)
    }

    private fun onCancelClicked(view: View) {
        // Cancel goes through normal back handling, so it first pops a single album or image
        // target before finishing the activity.
        onBackPressed()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.cancelEntry).setOnClickListener(::onCancelClicked)
    }

    /**
     * Also called by the fragments, for example AllAlbumFragment resetting the title to the albums
     * label.
     */
    fun setBucketTitle(string: String){
        findViewById<TextView>(R.id.bucket_name_title).text = string
    }

}
