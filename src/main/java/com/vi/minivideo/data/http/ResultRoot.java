package com.vi.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

/**
 * @Title: ResultRoot
 * @Package com.vi.minivideo.data.http
 * @Description: 数据返回根节点
 */
@DontProguardClass
public class ResultRoot<T> {

       /**
        * Wraps some SodaApi responses; data carries the payload of type T.
        */
       public String appId; //appId
       public T data; //有效数据
       public String sign;//签名


}
