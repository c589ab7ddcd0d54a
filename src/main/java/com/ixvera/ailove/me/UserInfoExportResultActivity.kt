/*
 * Displays the path of an exported file passed in by start() and lets the user share that file
 * through the system chooser. initLayout finds the share button and path view. initData reads the
 * path extra and writes it into the path view, which only shows if initLayout ran first, since the
 * view is reached by a safe call. Tapping share builds an ACTION_SEND intent whose stream URI
 * comes from FileUriHelper.
 */
package com.ixvera.ailove.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.utils.FileUriHelper

import org.greenrobot.eventbus.EventBus

import java.io.File

class UserInfoExportResultActivity : BaseActivity(), View.OnClickListener {
    companion object {

        /**
         * The same key is used to write the extra in start and to read it in initData.
         */
        private const val EXTRA_FILE_PATH = "extra_file_path"

        /**
         * A null filePath still stores the extra, and getStringExtra then returns null.
         */
        fun start(act: Activity, filePath: String?) {
            val intent = Intent(act, UserInfoExportResultActivity::class.java)
            intent.putExtra(getExtraFilePathKey(), filePath)
            act.startActivity(intent)
        }

        fun getExtraFilePathKey(): String {
            return EXTRA_FILE_PATH
        }
    }

    private var filePath: String? = null
    private var shareButton: View? = null
    private var filePathView: TextView? = null

    override fun initData() {
        super.initData()
        // A missing extra yields null here.
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        setTitleText("个人信息下载")
        // TextUtils.isEmpty treats both null and "" as empty, so the path view keeps its layout
        // text in those cases.
        if (!TextUtils.isEmpty(filePath)) {
            filePathView?.text = filePath
        }
    }

    override fun initListeners() {
        super.initListeners()
        // The !! throws if initLayout has not assigned shareButton.
        shareButton!!.setOnClickListener(this)
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.user_info_export_result_activity)
        shareButton = findViewById(R.id.share_btn)
        filePathView = findViewById(R.id.file_path_tv)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getPageId(): Int {
        return 4
    }

    override fun onClick(view: View?) {
        // Only share_btn registers this listener, so any click here means share.
        shareFile(this, filePath)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun enableFileUriExposure() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    fun shareFile(context: Context, filePath: String?) {
        // A null or empty path returns before any intent is built.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        enableFileUriExposure()
        val shareIntent = Intent(Intent.ACTION_SEND)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even if the context passed in is not an
        // Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FileUriHelper turns File(filePath) into the stream URI; this method does not check that
        // the file exists.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getFileUri(context, File(filePath)))
        // The wildcard MIME type lets any app that accepts shared streams appear as a target.
        shareIntent.type = "*/*"
        context.startActivity(Intent.createChooser(shareIntent, "分享"))
    }
}
