/*
 * Reports a cost-time measurement to the zbuser reportBiCostTime function and keeps static state
 * for taking such measurements. An instance is built with id, step type, time and flag, or built
 * empty and filled through setters, before configure copies these plus from into
 * ReportBiCostTimeReq. decode returns nothing. The static timing, costTotal, costStart and costEnd
 * fields are shared by every caller in the process, and resetCounters zeroes all four together.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportBiCostTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * BI耗时统计请求
 */
public class ReportBiCostTime extends WupTask<Void> {
    /**
     * bi唯一
     */
    private String biId;
    /**
     * 耗时
     */
    private int time;
    /**
     * 耗时步骤类型
     */
    private int type;

    /**
     * 附加信息
     */
    private int flag = 0;

    /**
     * 额外参数
     */
    private int from;
    /**
     * Held only through setResult and getResult; configure does not send it.
     */
    private int result;

    public ReportBiCostTime(String biId, int type, int time, int flag) {
        this.biId = biId;
        this.type = type;
        this.time = time;
        this.flag = flag;
    }

    /**
     * Each accessor wraps a fixed string in a typed CacheKey2; the two strings differ only in
     * their suffix.
     */
    public static CacheKey2<ReportBiCostTime> getMaterialEditStatKey() {
        return CacheKey2.of("ProReportBiCostTimegetMaterialEditStatKey");
    }

    // 物料生成截止状态
    public static CacheKey2<ReportBiCostTime> getMaterialStopStatKey() {
        return CacheKey2.of("ProReportBiCostTimegetMaterialStopStatKey");
    }

    //----------------------------------------------------------------------------------

    // 耗时 进行中
    public static boolean timing = false;
    // 耗时 总时间
    public static long costTotal = 0;
    // 耗时 开始时间
    public static long costStart = 0;

    // 耗时 截止时间
    public static long costEnd = 0;

    /**
     * Clears all four shared fields at once, so a new measurement does not inherit an earlier
     * start, end, total or running flag.
     */
    public static void resetCounters(){
        costTotal = 0;
        costStart = 0;
        costEnd = 0;
        timing = false;
    }

    //----------------------------------------------------------------------------------

    /**
     * 配置请求参数
     */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbuser";
        f.funcName = "reportBiCostTime";

        ReportBiCostTimeReq req = new ReportBiCostTimeReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.sBiId = biId;
        req.iTime = time;
        req.iType = type;
        req.iFlag = flag;
        req.iFrom = from;
        f.put("tReq", req);


    }

    /**
     * 解析响应结果
     */
    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        return null;
    }

    /**
     * Leaves biId null and type and time at 0 until the setters are called.
     */
    public ReportBiCostTime(){
        flag = 0;
    }

    public int getResult() {
        return result;
    }

    public int getTime() {
        return time;
    }

    public void setBiId(String biId) {
        this.biId = biId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
