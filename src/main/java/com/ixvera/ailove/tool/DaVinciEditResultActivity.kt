/*
 * Shows the result of a one-tap cutout edit. It reads a DavinciResult from the launching intent,
 * hosts a DaVinciEditResultFragment that previews the result, and copies the image into the
 * gallery the first time the page is created. The buttons share nothing themselves: onClick passes
 * each tap to a method of the hosted fragment and logs a statistics event.
 */
package com.ixvera.ailove.tool

import android.view.View
import android.widget.ImageView
import com.sydero.share.IToShareInterceptor
import com.sydero.share.entity.ShareEntity
import com.dralavo.davinci.DavinciLauncher
import com.dralavo.davinci.DavinciResult
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.share.view.WXMomentShareView
import com.ixvera.ailove.statistics.StatisticsUtil
import com.ixvera.ailove.utils.FileUtils
import com.ixvera.ailove.utils.ShareUtils
import com.ixvera.ailove.utils.UrlStringUtils
import com.ixvera.ailove.view.MaterialEditResultADLayout
import com.ixvera.ailove.view.ToastHelper
import java.io.File

/**
 * 一键抠图编辑结果页面
 */
class DaVinciEditResultActivity: BaseActivity(), View.OnClickListener {

  private var davinciResult: DavinciResult? = null
  /**
   * Set in initData, either to a restored fragment or to a new one. It stays unset when the intent
   * has no result, which is why onClick checks isInitialized.
   */
  private lateinit var mContainerFragment: MaterialEditResultBaseFragment

  companion object {
  }

  override fun getPageId(): Int {
    return 0
  }

  /**
   * Copies the result image into the camera gallery under a name derived from its path and reports
   * the outcome in a toast. If the file is missing, it stops before copying.
   */
  private fun saveResultFile() {
    if(davinciResult == null){
      return
    }
    val oldPath = davinciResult?.resultPath
    val oldFile = File(oldPath)
    if(!oldFile.exists()){
      ToastHelper.showError(R.string.str_error_for_file_no_exist)
      return
    }
    FileUtils.saveToCamera(
        this,
        File(davinciResult?.resultPath),
        UrlStringUtils.getImageFileName(UrlStringUtils.getFileKey(davinciResult?.resultPath))
    ) { i, s ->
      dismissLoading()

      // Callback code 1 means success. Any other code shows the message s that the callback
      // supplies.
      if (i == 1) {
        ToastHelper.showSuccess("保存成功")

      } else {
        ToastHelper.showError(s)
      }
    }

  }

  override fun initData() {
    val header = findViewById<MaterialEditResultADLayout>(R.id.editResultAdLayout)
    header.loadAds()

    davinciResult = DavinciLauncher.getResult(intent)
    if (davinciResult != null) {
      // After recreation the fragment manager restores the earlier fragment. Reusing it and
      // returning here avoids adding a second copy and saving the image again.
      val restored = supportFragmentManager.findFragmentById(R.id.header_layout) as? MaterialEditResultBaseFragment
      if (restored != null) {
        mContainerFragment = restored
        return
      }
      mContainerFragment = DaVinciEditResultFragment.newInstance(davinciResult?.resultPath, davinciResult?.srcPath)
      supportFragmentManager.beginTransaction().add(R.id.header_layout, mContainerFragment).commitAllowingStateLoss()

      // Runs when the fragment is first added with a result, so the image is copied to the gallery without a user
      // action.
      saveResultFile()
    }

  }

  override fun initListeners() {
    findViewById<ImageView>(com.ixvera.ailove.R.id.share_post_moment_iv).setOnClickListener(this)
    findViewById<ImageView>(com.ixvera.ailove.R.id.share_wx_iv).setOnClickListener(this)
    findViewById<ImageView>(com.ixvera.ailove.R.id.share_qq_iv).setOnClickListener(this)
    findViewById<ImageView>(com.ixvera.ailove.R.id.share_douyin_iv).setOnClickListener(this)
    // The button stays disabled when ShareUtils reports that the app is not installed.
    findViewById<ImageView>(com.ixvera.ailove.R.id.share_douyin_iv).isEnabled = ShareUtils.isDouyinInstalled()

    findViewById<WXMomentShareView>(com.ixvera.ailove.R.id.share_wx_circle_iv).let {
      // The entity points at the file from davinciResult, so it holds a real path only if initData
      // has already set davinciResult.
      val shareEntity = ShareEntity.ShareEntityBuilder().setSource("image_brean_result")
        .setContentType(1)
        .setFile(File(davinciResult?.resultPath))
        .setTarget(2).setScene(1).build()
      it.setShareEntity(shareEntity)
      it.setToShareInterceptor(object : IToShareInterceptor {
        // Only logs a statistics event and returns false. setEntity below ignores the entity it
        // receives.
        override fun shareIntercept(): Boolean {
          StatisticsUtil.reportEvent("DavinciShareEvent", "朋友圈")
          return false
        }

        override fun setEntity(entity: ShareEntity) {

        }
      })
    }
  }

  override fun initLayout(): Boolean {
    setContentView(R.layout.davinci_edit_result_activity)
    setTitle(R.string.str_change_pic)
    return true
  }

  override fun onClick(v: View?) {
    if (!::mContainerFragment.isInitialized) return
    // Post goes to onHostResume. The other three buttons go to the fragment's share methods, which
    // in DaVinciEditResultFragment send the result image to the app named by a package name, or
    // hand it to TikTokShareHelper.
    when (v?.id) {
      R.id.share_post_moment_iv -> {
        mContainerFragment.onHostResume()
        StatisticsUtil.onEvent("DavinciPostClick")
      }
      R.id.share_wx_iv -> {
        mContainerFragment.onMaterialPageRefresh()
StatisticsUtil.reportEvent("DavinciShareEvent", "微信")
      }
      R.id.share_qq_iv -> {
        mContainerFragment.onMaterialPageDeselected()
        StatisticsUtil.reportEvent("DavinciShareEvent", "QQ")
      }
      R.id.share_douyin_iv -> {
        mContainerFragment.onMaterialPageShow()
        StatisticsUtil.reportEvent("DavinciShareEvent", "抖音")
      }
    }
  }
}
