/*
 * Runs a camera screen that records a series of clips, one for each entry of the input's
 * multiCameraInfo, inside an EffectRecordFragment. onCreate hides the system bars, fills the
 * shared EffectRecordModel from the launch intent and any saved state, and then asks for
 * permissions. The fragment is attached only once those permissions are granted. The fragment
 * reports each finished clip through onRecordFinished, which either moves to the next clip or
 * returns the model's built EffectRecordData as the result and finishes. The "recode_data" key
 * carries the record data in through the intent, out through the result, and across recreation.
 */
package com.ixvera.bi.videoeditor.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.framework.util.RequestPermissionHelper
import com.vi.utils.PermissionUtils as VePermissionUtils

class EffectRecordActivity : FragmentActivity(), EffectRecordFragment.EffectRecordListener {

    private lateinit var immersionBar : ImmersionBar

    private lateinit var mViewModel: EffectRecordModel

    private var fragment : EffectRecordFragment? = null

    private fun requestCameraPermissions() {
        var permissions : Array<String>
        val input = mViewModel.currentCameraInfo
        // A null currentCameraInfo or a null isTakeVideo fails the `!= false` test, so it counts
        // as video and RECORD_AUDIO is requested as well.
        if (input?.isTakeVideo != false) {
            permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
                , Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            permissions = arrayOf(
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        VePermissionUtils.permission(true, *permissions)
            .callback(object : VePermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>?) {
                    attachFragment()
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>?,
                    permissionsDenied: List<String>?
                ) {
                    // An empty, non-null denied list returns here without attaching the fragment
                    // or closing. Any other case, including a null list, shows the manual settings
                    // dialog and finishes.
                    if (permissionsDenied != null && permissionsDenied.isEmpty()) {
                        return
                    }
                    RequestPermissionHelper(this@EffectRecordActivity).showManualSettingsDialog()
                    finish()
                }
            })
            .request()
    }

    /**
     * This must run before requestCameraPermissions, because that method reads currentCameraInfo
     * from the model created here. The intent seeds the model first. A non-null savedInstanceState
     * then overwrites every field, so recreated state wins over the launch data.
     */
    private fun loadRecordState(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(EffectRecordModel::class.java)
        // An extra that is not an InputBean is ignored, and the model keeps its current inputBean.
        intent.getSerializableExtra("input_bean")?.let {
            if (it is InputBean) {
                mViewModel.inputBean = it
            }
        }
        mViewModel.backgroundMusicPath = intent.getStringExtra("input_resource_path")
        val savedRecordData = intent.getSerializableExtra("recode_data") as? EffectRecordData
        // Without intent data, the model starts empty at index 0 with replaceIndex -1, the same
        // value as EffectRecordData.IDLE_INDEX.
        if (savedRecordData == null) {
            //没有传入记录数据时初始化
            mViewModel.recordState.setValue(RecordState.NONE)
            mViewModel.videoList.setValue(ArrayList())
            mViewModel.durationList.setValue(ArrayList())
            mViewModel.currentIndex = 0
            mViewModel.shadowList.setValue(ArrayList())
            mViewModel.replaceIndex = -1
            mViewModel.firstFrameList.setValue(ArrayList())
        } else {
            mViewModel.recordState.setValue(RecordState.fromOrdinal(savedRecordData.state))
            mViewModel.videoList.setValue(savedRecordData.videoList)
            mViewModel.durationList
                .setValue(savedRecordData.durationList?.toMutableList() as ArrayList<Float>)
            mViewModel.currentIndex = savedRecordData.index
            mViewModel.shadowList.setValue(savedRecordData.shadowList)
            mViewModel.replaceIndex = savedRecordData.replaceIndex
            mViewModel.firstFrameList.setValue(savedRecordData.firstFrameList)
        }
        if (savedInstanceState != null) {
            //异常恢复的数据
            val recordData =
                savedInstanceState.getSerializable("recode_data") as EffectRecordData
            mViewModel.recordState.setValue(RecordState.fromOrdinal(recordData.state))
            mViewModel.videoList.setValue(recordData.videoList)
            mViewModel.durationList.setValue(recordData.durationList?.toMutableList() as ArrayList<Float>)
            mViewModel.currentIndex = recordData.index
            mViewModel.shadowList.setValue(recordData.shadowList)
            mViewModel.replaceIndex = recordData.replaceIndex
            mViewModel.firstFrameList.setValue(recordData.firstFrameList)
        }
    }

    /**
     * Called only from onGranted, so the recording fragment exists only after the permissions are
     * given. A missing source_from is passed as an empty string. commitAllowingStateLoss lets the
     * replace go through even if the grant arrives after state was saved.
     */
    private fun attachFragment() {
        val record = EffectRecordFragment()
        val sourceFrom = intent.getStringExtra("source_from")
        record.setSourceFrom(sourceFrom ?: "")
        record.recordListener = this
        fragment = record
        supportFragmentManager.beginTransaction()
            .replace(R.id.effect_record_container, record)
            .commitAllowingStateLoss()
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .transparentBar()
        immersionBar.init()
    }

    override fun onBackPressed() {
        // The fragment decides whether back closes the screen. Before any fragment is attached,
        // back always finishes.
        val back = fragment?.onBackPressed() ?: true
        if (back) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_editor_effect_record_activity)
        initImmersionBar()
        loadRecordState(savedInstanceState)
        requestCameraPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar.destroy()
    }

    override fun onPause() {
        super.onPause()
        // While finishing, the fragment's onDestroy is called here in onPause, which is ahead of
        // the activity's own onDestroy.
        if (isFinishing) {
            fragment?.onDestroy()
        }
    }

    /**
     * index and path are not read, and progress comes from the model. With three multiCameraInfo
     * entries and currentIndex 1, nextIndex 2 is below 3, so the state resets to NONE and the
     * index becomes 2. At currentIndex 2, nextIndex 3 is not below 3, so the record data is
     * returned with RESULT_OK. A null inputBean or list gives a count of 0, so the first finished
     * clip ends the screen.
     */
    override fun onRecordFinished(index: Int, path: String?) {
        val nextIndex = mViewModel.currentIndex + 1
        val inputBean = mViewModel.inputBean
        val multiCount = inputBean?.multiCameraInfo?.size ?: 0
        if (nextIndex < multiCount) {
            //录制下一段
            mViewModel.recordState.setValue(RecordState.NONE)
            mViewModel.currentIndex = mViewModel.currentIndex + 1
        } else {
            //返回录制数据并关闭界面
            val data = Intent()
            data.putExtra("recode_data", mViewModel.buildRecordData())
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar setup is reapplied on every resume, not only in onCreate.
        initImmersionBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the model's snapshot under the key that loadRecordState reads when the activity
        // is recreated.
        outState.putSerializable("recode_data", mViewModel.buildRecordData())
    }

    /**
     * Starts the screen for a result from an activity with no earlier record data and no resource
     * path. parseResult reads the result back.
     */
    companion object Launcher {
        @JvmStatic
        fun launch(
            activity: Activity,
            requestCode: Int,
            inputBean: InputBean,
            sourceFrom: String?
        ) {
            val intent = Intent(activity, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("source_from", sourceFrom)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun launchFromFragment(
            fragment: Fragment?,
            requestCode: Int,
            resourcePath: String?,
            inputBean: InputBean?,
            savedRecordData: EffectRecordData?,
            sourceFrom: String?
        ) {
            // The launch is skipped when the fragment or its context is missing. Otherwise the
            // resource path and earlier record data are passed so that loadRecordState can restore
            // a session.
            if (fragment == null || fragment.context == null) {
                return
            }
            val intent = Intent(fragment.context, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("input_resource_path", resourcePath)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("recode_data", savedRecordData)
            intent.putExtra("source_from", sourceFrom)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun parseResult(resultCode: Int, data: Intent?): EffectRecordData? {
            // resultCode is not checked. The data is returned whenever the intent carries it;
            // otherwise this returns null.
            return data?.extras?.getSerializable("recode_data") as EffectRecordData?
        }
    }
}
