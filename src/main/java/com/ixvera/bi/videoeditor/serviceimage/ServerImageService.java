/*
 * Declares the server image operations: querying a composition state, composing a local file on
 * the server, uploading a photo, and turning an error code into a message.
 */
package com.ixvera.bi.videoeditor.serviceimage;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface ServerImageService {
    /**
     * Takes the make code as a String, while the returned state holds it as an int.
     */
    ServerImageModels.ServerImageState queryServerImageState(@NotNull String makeCode);
    /**
     * 后台合图
     * @param filePath 待合图的文件
     * @return 返回合图后的本地图片缓存地址
     */
    @Nullable
    String makeImageByServer(@NotNull String filePath, @NotNull String viewCode);
    /**
     * 上传用户照片
     * @return 返回上传的照片地址
     */
    @Nullable
    String uploadImage(@NotNull File file);

    /**
     * 通过服务器接口，获取结果message
     * @param requestCode api返回错误的情况
     */
    String getMsgByCode(int requestCode);
}
