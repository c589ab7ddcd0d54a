/*
 * Shows the logged-in user's avatar, nickname, phone and UID, and offers a download button that
 * exports that user's information. A tap first asks PermissionUtils2 for write-storage permission,
 * and only a true answer starts UserInfoExportViewModel.exportUserInfo. The ViewModel reports back
 * through downloadLiveData. Each non-null DownloadResult opens UserInfoExportResultActivity with
 * the absolute path of the produced file.
 */
package com.ixvera.ailove.me

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.duowan.bi.wup.ZB.UserBase
import com.facebook.drawee.view.SimpleDraweeView
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.entity.DownloadResult
import com.ixvera.ailove.me.viewmodel.UserInfoExportViewModel
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.ImageSelectorUtil
import com.ixvera.ailove.utils.PermissionUtils2

class UserInfoExportActivity : BaseActivity(),
    View.OnClickListener {
    /**
     * Assigned in initListeners; onClick relies on that having happened before the first tap.
     */
    private lateinit var mViewModel: UserInfoExportViewModel

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, UserInfoExportActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getPageId(): Int {
        return 4
    }

    override fun initListeners() {
        findViewById<Button>(R.id.download_btn).setOnClickListener(this)
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so the same instance
        // survives configuration changes.
        mViewModel = ViewModelProviders.of(this).get(UserInfoExportViewModel::class.java)
        // The observer is tied to this activity's lifecycle and only receives values while the
        // activity is at least started.
        mViewModel.downloadLiveData.observe(this, Observer { onExportResult(this,  it) })
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.user_info_export_activity)
        setTitle(R.string.str_user_info_export)

        // When no user is logged in, the profile views keep their layout defaults.
        if (UserModel.isLogined()) {
            val nickname_tv = findViewById<TextView>(R.id.nickname_tv)
            val phone_num_tv = findViewById<TextView>(R.id.phone_num_tv)
            val biu_id_tv = findViewById<TextView>(R.id.biu_id_tv)
            val avatar_sdv = findViewById<SimpleDraweeView>(R.id.avatar_sdv)
            val userProfile = UserModel.getUserProfile()
            // Every field is read through safe calls, so a null profile or base passes null to the
            // views, and TextView shows null as empty text.
            val userBase: UserBase? = userProfile?.tBase
            ImageSelectorUtil.loadPathDefaultSize(avatar_sdv, userBase?.sIcon)
            nickname_tv.text = userBase?.sNickname
            phone_num_tv.text = userBase?.sPhone
            // The numeric UID becomes its decimal string, e.g. 12345 becomes "12345".
            biu_id_tv.text = userProfile?.tId?.lUid?.toString()
        }
        return true
    }

    private fun onExportResult(activity: UserInfoExportActivity, result: DownloadResult?) {
        // A null result is ignored and opens no screen.
        result?.let {
            UserInfoExportResultActivity.start(activity, it.file.absolutePath)
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        id?.let {
            when (id) {
                R.id.download_btn -> {
                    // The request code 10001 identifies this permission request. When the call
                    // returns false, nothing more happens on this tap.
                    if (PermissionUtils2.requestWriteStoragePermission(
                            this@UserInfoExportActivity,
                            10001
                        )
                    ) {
                        mViewModel.exportUserInfo(this)
                    }
                }
            }
        }
    }
}
