/*
 * Previews a cutout result image and carries out the actions that the result activity forwards to
 * it: posting the source and result images as material, or sending the result image to other apps.
 * newInstance stores both paths in the arguments. createView reads them back before loading the
 * preview, so the other methods see the paths only after the view is created.
 */
package com.ixvera.ailove.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixvera.ailove.R
import com.ixvera.ailove.share.TikTokShareHelper
import com.ixvera.ailove.utils.ShareUtils
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean
import java.io.File

class DaVinciEditResultFragment : MaterialEditResultBaseFragment() {

    private var resultPath: String? = null
    private var srcPath: String? = null
    companion object {

        @JvmStatic
        fun newInstance(result: String?, src: String?) = DaVinciEditResultFragment().apply {
            // Keeping the paths in the arguments lets them survive when the system recreates the
            // fragment.
            arguments = Bundle().apply {
                putString("args_result_path", result)
                putString("args_src_path", src)
            }

        }
    }

    override fun initViews() {

    }

    override fun initData() {

    }

    override fun createView(inflater: LayoutInflater): View {
        arguments?.let {
            resultPath = it.getString("args_result_path")
            srcPath = it.getString("args_src_path")
        }

        return inflater.inflate(R.layout.davinci_edit_result_fragment, null).apply {
            val preview = findViewById<ImageView>(R.id.previewSdv)
            Glide.with(this@DaVinciEditResultFragment).load(resultPath).into(preview)
        }

    }

    /**
     * Builds the post list with the source first. With srcPath set it holds [source, result];
     * without it, only [result].
     */
    override fun onHostResume() {
        // 发布素材
        val imgList = ArrayList<PostSelectedResourceBean>()
        var mediaBean: PostSelectedResourceBean
        if (srcPath != null) {
            mediaBean = PostSelectedResourceBean().apply {
                mType = 1
                mPath = srcPath
            }
            imgList.add(mediaBean)
        }
        mediaBean = PostSelectedResourceBean().apply {
            mType = 1
            mPath = resultPath
        }

        imgList.add(mediaBean)

        postMaterialMoment(imgList, 24, "一键扣像", 7)
    }

    override fun onMaterialPageReady() {

    }

    override fun onMaterialPageRefresh() {
        // Each share method passes the result file directly to a helper, and the package name
        // string picks the target app.
        ShareUtils.shareImageToApp(context, File(resultPath), "com.tencent.mm")
    }


    override fun onMaterialPageShow() {
        TikTokShareHelper.shareImageToTikTok(context, resultPath, "")

    }

    override fun onMaterialPageDeselected() {
        ShareUtils.shareImageToApp(context, File(resultPath), "com.tencent.mobileqq")
    }

}
