/*
 * Serializable result of a video upload: a video string, its width and height, picture strings, a
 * return code, a message that starts as empty and a colour value, with a toString for logging.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class VideoUploadResult implements Serializable {

    /**
     * 视频地址
     */
    public String video;
    /**
     * 视频高
     */
    public int height;

    /**
     * 视频宽
     */
    public int width;

    public String minpic;

    public String pic;

    /**
     * 模糊图片
     */
    public String blur_pic;

    /**
     * 服务接口返回码
     */
    public int ret;

    /**
     * 接口调用结果
     */
    public String msg = "";

    /**
     * 视频主色调
     */
    public long mean_color;

    /**
     * Prints width before height, prints an empty "exception:" label with no value, and leaves out
     * minpic, blur_pic and mean_color.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("video: ").append(this.video)
                .append(" width:").append(this.width)
                .append(" height:").append(this.height)
                .append(" exception:")
                .append(" pic:").append(this.pic)
                .append(" ret:").append(this.ret)
                .append(" msg:").append(this.msg);
        return stringBuilder.toString();
    }
}
