package com.ixvera.flowimage.util;

/**
 * @Description 文本处理
 */
public class StringHolder {

    /**
     * 文本内容
     */
    public String text;
}
