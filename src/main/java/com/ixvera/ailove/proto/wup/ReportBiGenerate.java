/*
 * Reports a generation outcome to the zbuser reportBiGenerate function. configure copies biId,
 * result, times and flag into ReportBiGenerateReq together with a token-free user id and stores
 * the request under tReq. decode returns null whatever the server sends, so callers learn nothing
 * about the reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportBiGenerateReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 提交成功失败的
 */
public class ReportBiGenerate extends WupTask<Void> {
    /**
     * bi唯一
     */
    private String biId;
    /**
     * 生成结果
     */
    private int result;
    /**
     * 发送的次数
     */
    private int times;

    /**
     * Starts at 0 and is sent as iFlag.
     */
    private int flag = 0;

    public ReportBiGenerate() {
    }

    /**
     * 配置请求参数
     */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbuser";
        f.funcName = "reportBiGenerate";

        ReportBiGenerateReq req = new ReportBiGenerateReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.sBiId = biId;
        req.iResult = result;
        req.iTimes = times;
        req.iFlag = flag;

        f.put("tReq", req);
    }

    /**
     * 解析响应结果
     */
    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        return null;
    }
}
