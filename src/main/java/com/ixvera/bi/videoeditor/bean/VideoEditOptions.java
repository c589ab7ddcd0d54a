/*
 * Serializable set of parameters for one editing session, which VideoEditorApi checks before
 * creating the edit fragment. Paths under the resource, crop and font roots are all resolved
 * through one static join rule. setInputBeanList regroups image and video inputs that share a
 * group into one multi-input entry with a generated id and a formatted title. Required-field
 * validation happens in VideoEditorApi, not here.
 */
package com.ixvera.bi.videoeditor.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvera.bi.videoeditor.common.R;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.pojo.VideoInputBean;
import com.ixvera.bi.videoeditor.pojo.VideoOutputBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.AppContext;

public class VideoEditOptions implements Serializable {
    public String materialId = ""; //素材id
    public String materialName = ""; //素材名
    public String materialUrl; //素材链接
    public String patternId; // 拍摄页面的模板id
    public List<InputBean> inputBeanList; //输入选项
    public String cropImagePath; //原图路径
    public String inputResourcePath; //输入资源路径
    public String fontResourcePath; //字体资源路径
    public String outputVideoPath; //输出视频路径
    public VideoInputBean videoInputBean;
    public VideoOutputBean videoOutputBean;
    public String coverUrl; //封面图
    public Boolean isAutoPlay = false; //是否自动播放
    public Boolean disableControlButtons = false; //是否禁用控制按钮
    public boolean isShowWaterMaterBtn = false; //判断是否显示水印素材按钮
    /**
     * Transient, so Java serialization skips it and it is null in any copy that went through
     * serialization.
     */
    public transient View.OnClickListener watermarkBtnListener;//点击水印素材按钮的回调
    public boolean isUseSoftwareEncoder = true; // true：软编 false：硬编
    public boolean needProWaterMark; //是否需要显示PRO水印

    public int showProEditEntry = 0; //选项，是否显示PRO专业编辑入口
    public int showCloseBtnDelay = 0; //多少毫秒后显示退出按钮，默认不延迟
    public boolean isTestMaterial = false; //是否是测试素材
    public PresetInputData presetInputData;

    /**
     * 获取 inputResourcePath 的子级路径地址
     * @return 如 /a/b/c/abc.txt
     */
    @androidx.annotation.Nullable
    public String getResAbsolutePath(String resName) {
        // Resolves resName against inputResourcePath with the static overload's join rule; returns
        // null when either one is null.
        return getResAbsolutePath(inputResourcePath, resName);
    }

    /**
     * 将带分组的 image / video 输入项合并为 multi_image / multi_video 类型的输入项
     */
    public void setInputBeanList(List<InputBean> inputBeanList) {
        // A null argument gives an empty list rather than null, so the null check on inputBeanList
        // in VideoEditorApi then passes.
        List<InputBean> inputList = new ArrayList<>();
        if (inputBeanList == null) {
            this.inputBeanList = inputList;
            return;
        }
        for (InputBean inputBean : inputBeanList) {
            // Only grouped image and video inputs are merged; every other input, including
            // ungrouped ones, keeps its order in the result.
            if (("image".equals(inputBean.type) || "video".equals(inputBean.type))
                    && !TextUtils.isEmpty(inputBean.group)) {
                boolean exist = false;
                for (InputBean inputItem : inputList) {
                    // The first input of a group creates the merged entry below; later inputs of
                    // that group are added here and raise minPathCount to the new size. Example: A
                    // and B are both "image" in group "g"; A creates a multi_image entry with
                    // multiPath [A], then B is added here and minPathCount becomes 2.
                    if (inputBean.group.equals(inputItem.group)) {
                        //添加到多个归类
                        final InputMultiBean multiBean = new InputMultiBean(inputBean);
                        inputItem.multiPath.add(multiBean);
                        inputItem.minPathCount = inputItem.multiPath.size();
                        exist = true;
                    }
                }
                if (!exist) {
                    // AppContext.context must already be set, because the title and tips come from
                    // string resources.
                    Context context = AppContext.context;
                    InputBean fakeInputBean = new InputBean();
                    fakeInputBean.type = inputBean.type.equals("image") ? "multi_image" : "multi_video";
                    fakeInputBean.title = inputBean.type.equals("image") ? context.getString(R.string.video_editor_select_multi_photo_tips)
                                                                         : context.getString(R.string.video_editor_select_multi_video_tips);
                    fakeInputBean.tips = context.getString(R.string.video_editor_please_replace_photos);
                    // Generated ids start above the incoming list size: with 3 inputs and no
                    // entries yet, the first merged entry gets id "4", and since inputList grows,
                    // later merged entries get higher ids.
                    fakeInputBean.id = "" + (inputBeanList.size() + inputList.size() + 1);
                    fakeInputBean.group = inputBean.group;
                    fakeInputBean.multiPath = new ArrayList<>();
                    fakeInputBean.multiPath.add(new InputMultiBean(inputBean));
                    inputList.add(fakeInputBean);
                }
            } else {
                inputList.add(inputBean);
            }
        }
        for (InputBean inputBean : inputList) {
            if (inputBean.getMultiPath().size() > 0) {
                try {
                    // Fills the entry count into the title, so a title with %d and two grouped
                    // items shows 2; if formatting throws, the exception is swallowed and the
                    // title stays as it was.
                    inputBean.title = String.format(inputBean.title, inputBean.getMultiPath().size());
                } catch (Exception e) {
                }
            }
        }
        this.inputBeanList = inputList;
    }

    /**
     * 获取 resAbsolutePath 子级路径地址
     * @param rootPath rootPath
     * @param resName resName
     * @return 如 /a/b/c/abc.txt
     */
    @androidx.annotation.Nullable
    public static String getResAbsolutePath(String rootPath, String resName) {
        if (rootPath == null || resName == null) {
            return null;
        }
        // Joins with exactly one slash between the parts: "/a/b/" plus "/c.png" drops the root's
        // trailing slash and gives "/a/b/c.png", "/a/b" plus "c.png" adds one, and the mixed cases
        // are simply concatenated.
        if (rootPath.endsWith("/") && resName.startsWith("/")) {
            return rootPath.substring(0, rootPath.lastIndexOf("/")) + resName;
        } else if (!rootPath.endsWith("/") && !resName.startsWith("/")) {
            return rootPath + "/" + resName;
        } else {
            return rootPath + resName;
        }
    }

    /**
     * 获取切图路径
     * @param imgName 切图名称: 如 eyes.png
     * @return /a/b/c/abc.txt
     */
    @androidx.annotation.Nullable
    public String getCropImageAbsolutePath(String imgName) {
        return getResAbsolutePath(cropImagePath, imgName);
    }

    /**
     * 字体地址
     * @param fontName 字体名称: 如 AliHYJaiJiQianTiGB-Regular
     * @return /a/b/c/abc.txt
     */
    @androidx.annotation.Nullable
    public String getFontPath(String fontName) {
        // Appends ".ttf" to the name: fontName "Foo" under "/fonts" gives "/fonts/Foo.ttf".
        return getResAbsolutePath(fontResourcePath, fontName + ".ttf");
    }

    @NotNull
    @Override
    public String toString() {
        // Covers only the identity fields, the paths and isAutoPlay.
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", cropImagePath='" + cropImagePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }
}
