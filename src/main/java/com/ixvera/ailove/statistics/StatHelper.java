/*
 * Builds statistic WupTask requests and sends them through StatMaster. Share/save and cost-time
 * requests are kept in StatMaster's cache under a CacheKey2, so calls with the same key update one
 * request object.
 */
package com.ixvera.ailove.statistics;

import com.ixvera.ailove.proto.wup.FirstClickReportRequest;
import com.ixvera.ailove.proto.wup.ReportBannerClick;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;

public class StatHelper {

    /**
     * Sends only while FirstClickReportRequest's static flag is false, then sets it; a null
     * request is ignored.
     */
    public static void sendOnce(FirstClickReportRequest request) {

        if (request == null)
            return;

        if (!FirstClickReportRequest.flag) {
            StatMaster.send(request);
            FirstClickReportRequest.flag = true;
        }
    }

    public static void updateStatus(CacheKey2<ShareAndSaveReportRequest> cachekey2,
                             String materialId, int flag, boolean isKeyed,int videoSize) {

        ShareAndSaveReportRequest request = StatMaster.get(cachekey2);
        if (request == null) {
            request = new ShareAndSaveReportRequest();
            StatMaster.put(cachekey2, request);
        }

        request.setFlag(videoSize);
        // Merges the new action into the cached behavior, with 3 meaning both 1 and 2. Cached 2
        // then flag 1 gives 3, and cached 1 then flag 2 gives 3. Any other flag simply replaces
        // the cached value.
        int behavior = request.getBehavior();
        if(flag == 1) {
            if(behavior == 2 || behavior == 3)
                behavior = 3;
            else
                behavior = flag;
        } else if (flag == 2) {
            if (behavior == 1) {
                behavior = 3;
            } else {
                behavior = flag;
            }
        } else {
            behavior = flag;
        }
        request.setBehavior(behavior);
        request.setMaterialId(materialId);

        // sendKeyed also drops the cached request, so the next call starts fresh; plain send
        // leaves it cached.
        if (isKeyed) {
            StatMaster.sendKeyed(cachekey2, request);
        } else {
            StatMaster.send(request);
        }
    }

    /**
     * For a string containing "http" or "domake", everything up to the first '?' is cut, so an
     * address ending in "?id=7" reports "id=7". With no '?', indexOf returns -1 and the whole
     * string is kept.
     */
    public static void sendUrl(String mUrl) {

        String ps = "";
        //有可能不带参数,所以只取有?后面的字符串
        if (mUrl.contains("http") || mUrl.contains("domake")) {
            ps = mUrl.substring(mUrl.indexOf("?") + 1);
        } else {
            ps = mUrl;
        }
        StatMaster.send(new ReportBannerClick(ps));
    }

    public static void updateRecord(CacheKey2<ReportBiCostTime> mKey, String biId,int time,int type,int flag) {

        ReportBiCostTime record = null;
        if (mKey != null) {
            record = StatMaster.get(mKey);
            if (record == null) {
                record = new ReportBiCostTime();
                StatMaster.put(mKey, record);
            }
            record.setBiId(biId);
            record.setTime(time);
            record.setType(type);
            record.setFlag(flag);
        }
    }


}
