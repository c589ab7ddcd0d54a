/*
 * Hosts an image editor that switches between a segmentation page and an editor page with
 * background, sticker and text panels, driven by a four-entry tab strip. onCreate runs setup in a
 * main-thread coroutine, first wiping the temp directory on a fresh start, then building the tabs
 * and fragments. Both fragments live in one container and are swapped with hide/show rather than
 * replaced. currentTab records which page is showing (0 is the segmentation page) and mode records
 * the last editor panel, so returning from segmentation restores that panel. Callbacks from the
 * editor fragment drive tab changes, segment results and the export hand-off.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.davinci.editor.DavinciEditorFragment
import com.dralavo.davinci.editor.ServiceLocator
import com.dralavo.davinci.editor.segment.SegmentFragment
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.util.EditorPathUtils
import com.dralavo.davinci.util.StatisticProxy
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DavinciEditorActivity : AppCompatActivity(), DavinciEditorFragment.DavinciEditorCallback {
    private lateinit var editFragment: DavinciEditorFragment
    private lateinit var segmentFragment: SegmentFragment
    /**
     * Tab index last shown; 0 means the segmentation page, and onBackPressed uses it to choose
     * between going back to the editor and asking to exit.
     */
    private var currentTab = 1
    private lateinit var tabStrArray: Array<String>
    private var selectedTag: String? = null
    /**
     * Memoized read of the first-use preference, so it is read from disk at most once until
     * markFirstUseSegmentDone sets it to false.
     */
    private var firstUseCache : Boolean? = null
    /**
     * Last editor panel shown (1 background, 2 sticker, 3 text); returnToEditor and showResult
     * reopen this panel, so leaving segmentation lands where the user was.
     */
    private var mode = 1

    companion object {
        private const val KEY_TABS_SHOWN = "key_tabs_shown"

        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, DavinciEditorActivity::class.java)
            // NEW_TASK lets this be started from a non-Activity context such as the application.
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }

        @JvmStatic
        fun startForResult(activity: Activity,
                           imagePath: String,
                           jumpSegment: Boolean,
                           requestCode: Int
        ) {
            val starter = Intent(activity, DavinciEditorActivity::class.java)
            // The path and jump flag travel as extras under these keys; the receiver must read the
            // same key strings.
            starter.putExtra("image_path", imagePath)
            starter.putExtra("ext_key_jump_segment", jumpSegment)
            activity.startActivityForResult(starter, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val option = ServiceLocator.option
        // The configured theme falls back to the library's full-screen theme when no option or
        // style is set.
        setTheme(option?.activityThemeStyle ?: R.style.DeAppTheme_FullScreen)
        // Main.immediate runs the block at once on the main thread until clearCache suspends; init
        // waits for the deletion, so the layout is set only after the temp files are gone.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Only a fresh start clears the cache; a recreated activity keeps temp files its
            // restored fragments may still reference.
            if (savedInstanceState == null) {
                clearCache()
            }
            init(savedInstanceState)
        }
    }

    private fun init(savedInstanceState: Bundle?) {
        val context: Context = this.application
        // The bitmap loader is set up with the application context and root directory before any
        // fragment can load images.
        DeBitmapLoader.init(context, File(EditorPathUtils.getRootDir(this)))
        setContentView(R.layout.de_activity_davinci_editor)
        initWindowFeature()
        // initTabs must run before setupFragmentVisibility, which reads the fragment fields it
        // assigns.
        initTabs(savedInstanceState)
        setupFragmentVisibility(savedInstanceState)
        setTabListener()
        showGuideIfFirstRun()
    }

    private fun initWindowFeature() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        val sdkInt = Build.VERSION.SDK_INT
        window.statusBarColor = Color.WHITE
        if (sdkInt >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // ORs in the flag so other system UI flags are kept; it gives dark status bar icons on
            // the white bar set above.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun initTabs(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        if (savedInstanceState == null) {
            segmentFragment = SegmentFragment.newInstance()
            editFragment = DavinciEditorFragment.newInstance()
        } else {
            // On recreation the fragment manager has already re-added fragments under their tags;
            // whatever is found under the editor tag is reused if it has the right type, otherwise
            // a new instance is made.
            val segmentFragment1 = fragmentManager.findFragmentByTag("editor_fragment_tag")
            editFragment = if(segmentFragment1 is DavinciEditorFragment) segmentFragment1 else  DavinciEditorFragment.newInstance()
            val editFragment1 = fragmentManager.findFragmentByTag("segment_fragment_tag")
            segmentFragment = if(editFragment1 is SegmentFragment) editFragment1 else  SegmentFragment.newInstance()
        }
        tabStrArray = arrayOf(
            getString(R.string.de_manual_segment),
            getString(R.string.de_change_bg),
            getString(R.string.de_sticker),
            getString(R.string.de_text)
        )
        val segmentTabLayout : SegmentTabLayout = findViewById(R.id.segmentTabLayout)
        segmentTabLayout.setTabData(tabStrArray)
        // The editor tab is selected at start but the strip stays hidden until showResult() makes
        // it visible; a recreated activity shows it again if it was shown.
        segmentTabLayout.currentTab = 1
        // Restores the strip's visibility from the flag written in onSaveInstanceState; a missing
        // flag gives INVISIBLE.
        segmentTabLayout.visibility =
            if (savedInstanceState?.getBoolean(KEY_TABS_SHOWN) == true) View.VISIBLE else View.INVISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves whether the tab strip is visible so initTabs can restore it after recreation.
        outState.putBoolean(KEY_TABS_SHOWN, findViewById<View>(R.id.segmentTabLayout)?.visibility == View.VISIBLE)
    }

    private fun isFirstUseSegmentFragment(): Boolean {
        if(firstUseCache != null) return firstUseCache!!
        val sp = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        val isFirstUseSegmentFragment = sp.getBoolean("is_first_use_segment_fragment", true)
        firstUseCache = isFirstUseSegmentFragment
        return isFirstUseSegmentFragment
    }

    private fun selectTab(position: Int) {
        // Logs the tab's label only when the position is inside the label array.
        if(tabStrArray.size > position){
            StatisticProxy.onEvent("DavinciMainTabClick" , tabStrArray[position])
        }
        when (position) {
            0 -> {
                showSegmentFragment()
                // An empty segmentation page opens image picking straight away; otherwise the
                // guide is shown once, on the first visit that has items.
                if(!segmentFragment.hasSegmentItems()){
                    segmentFragment.onAddImageClick("1")
                }else if(isFirstUseSegmentFragment()){
                    markFirstUseSegmentDone()
                    segmentFragment.showGuide()
                }
            }
            1, 2, 3 -> {
                if(currentTab == 0){
                    // Leaving segmentation can be vetoed; the strip is switched back to tab 0 and
                    // the method returns before currentTab is updated, so state still says
                    // segmentation.
                    if(segmentFragment.canLeaveThisPage()) {
                        showEditFragment(position)
                    } else {
                        findViewById<SegmentTabLayout>(R.id.segmentTabLayout).currentTab = 0
                        return
                    }
                } else {
                    showEditFragment(position)
                }
            }
        }
        currentTab = position
    }

    private fun showEditFragment(position: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Hide/show keeps both fragments and their state alive; the editor is added under its tag
        // only if it is not yet attached.
        if (segmentFragment.isAdded) {
            fragmentTransaction.hide(segmentFragment)
        }
        if (editFragment.isAdded) {
            fragmentTransaction.show(editFragment)
        } else {
            fragmentTransaction.add(R.id.content_layout, editFragment, "editor_fragment_tag")
            fragmentTransaction.show(editFragment)
        }
        // Allowing state loss lets the switch run even after state has been saved, at the cost of
        // the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss()
        // Positions other than 1 to 3 only swap fragments and leave mode and currentTab unchanged.
        when (position) {
            1 -> {
                editFragment.showBgPanel()
                mode = 1
                currentTab = 1
            }
            2 -> {
                editFragment.showStickerPanel()
                mode = 2
                currentTab = 2
            }
            3 -> {
                editFragment.showTextPanel()
                mode = 3
                currentTab = 3
            }
        }
    }

    private fun showSegmentFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (editFragment.isAdded) {
            fragmentTransaction.hide(editFragment)
        }
        if (segmentFragment.isAdded) {
            fragmentTransaction.show(segmentFragment)
        } else {
            fragmentTransaction.add(R.id.content_layout, segmentFragment, "segment_fragment_tag")
            fragmentTransaction.show(segmentFragment)
        }
        fragmentTransaction.commitAllowingStateLoss()
        currentTab = 0
        // Re-selects the segment the editor last reported through onSelectedSegment; the tag may
        // be null.
        segmentFragment.selectItemByTag(selectedTag)
    }

    private fun markFirstUseSegmentDone() {
        val sp = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        // apply() writes asynchronously, so the cached field is set too, making the next check
        // false at once.
        sp.edit().putBoolean("is_first_use_segment_fragment", false).apply()
        firstUseCache = false
    }

    private fun setupFragmentVisibility(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        if (savedInstanceState == null) {
            // Fresh start: both fragments are added once and toggled from then on, with the editor
            // visible first.
            fragmentManager.beginTransaction()
                .add(R.id.content_layout, editFragment, "editor_fragment_tag")
                .add(R.id.content_layout, segmentFragment, "segment_fragment_tag")
                .show(editFragment)
                .hide(segmentFragment)
                .commitAllowingStateLoss()
        } else {
            // On recreation the fragments are already attached, so only their visibility is reset.
            fragmentManager.beginTransaction()
                .hide(segmentFragment)
                .show(editFragment)
                .commitAllowingStateLoss()
        }
    }

    private fun showExitDialog() {
        // With no dialog factory registered, nothing is shown and the back press is swallowed.
        ServiceLocator.getDialogFactory()?.let {
            val message: String = getString(R.string.de_are_you_sure_to_exit)
            val confirmText: String = getString(R.string.de_yes)
            it.showDialog(this, null, message,
                confirmText, { _, _ -> super@DavinciEditorActivity.onBackPressed() },
                getString(R.string.de_no), null, null)
        }
    }

    private fun showGuideIfFirstRun() {
        val sharedPreference = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        val isFirstRun = sharedPreference.getBoolean("is_davinci_first_run", true)
        if (isFirstRun) {
            DavinciGuideActivity.start(this)
            // The flag is cleared right after launching the guide, so the guide appears only on
            // the first run for this preferences file.
            sharedPreference.edit().putBoolean("is_davinci_first_run", false).apply()
        }
    }

    fun returnToEditor() {
        // May be called before the fragments have been created
        if (!::editFragment.isInitialized) {
            return
        }
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Adds the editor only if the manager does not hold it, so it is never added twice.
        if (!fragments.contains(editFragment)) {
            fragmentManager.beginTransaction().add(R.id.content_layout, editFragment, "editor_fragment_tag").commitAllowingStateLoss()
        }
        runOnUiThread {
            val segmentTabLayout : SegmentTabLayout = findViewById(R.id.segmentTabLayout)
            // Sets the strip to the remembered panel before showing it, so the highlighted tab
            // matches the panel.
            segmentTabLayout.currentTab = mode
            showEditFragment(mode)
        }
    }

    /**
     * Receives a finished segment, reopens the editor on the remembered panel and passes it the
     * result path and tag.
     */
    fun showResult(resultPath: String, tag: String) {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        if (!fragments.contains(editFragment)) {
            fragmentManager.beginTransaction().add(R.id.content_layout, editFragment, "editor_fragment_tag").commitAllowingStateLoss()
        }
        runOnUiThread {
            val segmentTabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
            segmentTabLayout.currentTab = mode
            showEditFragment(mode)
            editFragment.addOrReplaceSegment(resultPath, tag)
            // The strip becomes visible here; until a result has been shown the user cannot switch
            // tabs by hand.
            segmentTabLayout.visibility = View.VISIBLE
        }
    }

    override fun onAddSegmentItemClick() {
       val segmentTabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
        segmentTabLayout.setCurrentTab(0)
        showSegmentFragment()
        segmentFragment.onAddImageClick("1")
    }

    override fun onBackPressed() {
        // From segmentation, back returns to the editor; from an editor panel it asks to exit.
        if (currentTab == 0) {
            returnToEditor()
        } else {
            showExitDialog()
        }
    }

    override fun onExportSuccess(resultPath: String) {
        // With no configured follow-up intent, a dialog shows the export path and confirming
        // closes the activity.
        val intent = ServiceLocator.option?.intent
        if(intent == null){
            ServiceLocator.getDialogFactory()?.let {
                val message: String = getString(R.string.de_image_has_been_exported_please_check, resultPath)
                val confirmText: String = getString(R.string.de_confirm)
                it.showDialog(this, null, message,
                    confirmText, { _, _ -> super@DavinciEditorActivity.onBackPressed() },
                    null, null, null)
            }
        }else{
            // Otherwise the result carries both the exported path and the segmentation page's
            // current image to the configured intent.
            val davinciResult = DavinciResult(resultPath, segmentFragment.getCurrentImagePath())
            intent.putExtra("extra_output_result", davinciResult)
            startActivity(intent)
            // The activity finishes after the hand-off only when the option says so.
            if(ServiceLocator.option?.finishActivityWhenCompleted == true){
                finish()
            }
        }
    }

    override fun switchToTextTab() {
        val segmentTabLayout : SegmentTabLayout = findViewById(R.id.segmentTabLayout)
        segmentTabLayout.currentTab = 3
        showEditFragment(3)
    }

    /**
     * Deletes the temp directory on the IO dispatcher; the result is true only if everything was
     * removed, and onCreate ignores it.
     */
    internal suspend fun clearCache() : Boolean = withContext(Dispatchers.IO){
        val cacheDir = File(EditorPathUtils.getTempDir(this@DavinciEditorActivity))
        cacheDir.deleteRecursively()
    }

    private fun setTabListener() {
        val segmentTabLayout: SegmentTabLayout = findViewById(R.id.segmentTabLayout)
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {}
        })
    }

    override fun onDeleteSegmentClick(tag: String) {
        // Forwards the tag of a segment deleted in the editor to the segmentation page.
        segmentFragment.setSegmentTag(tag)
    }

    override fun onSelectedSegment(tag: String?) {
        // Stored for showSegmentFragment, which selects this segment the next time segmentation
        // opens.
        this.selectedTag = tag
    }
}
