package com.ixvera.bi.videoeditor.serverapi;

import com.ixvera.bi.videoeditor.pojo.InputBean;

import apimodel.QueryResponse;
import apimodel.ApiResponse;
import apimodel.ServerUploadResult;

import java.io.File;

import tv.athena.annotation.ProguardKeepClass;

/**
 * ServerAPIService$$AxisBinder supplies ServerAPIRepositoryImpl for this interface. upload expects
 * the caller to have checked that the file exists.
 */
@ProguardKeepClass
public interface ServerAPIService {

    /**
     * 外部资源文件上传
     * @param updateFile 上传文件，请在外部检查文件存在与否
     */
    ServerUploadResult upload(File updateFile);

    /**
     * 提交服务器请求
     * @param requestApi 需要获取结果的api
     * @param inputBean 请求参数
     * @return 接口返回
     */
    ApiResponse requestApi(String requestApi, InputBean.ServerInputCfg inputBean);

    /**
     * 查询任务结果
     */
    QueryResponse query(String taskId);
}
