/*
 * Publishes a moment through the zbui postMoment function. publishMoment keeps at most nine items,
 * builds a PostMoment and runs it network-only, using a logging callback when the caller passes
 * none; publishMomentDefault does the same with num set to 0. configure copies every constructor
 * argument into PostMomentReq. decode reads tRsp from any non-null packet, so callers must check
 * the result code themselves.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostMomentReq;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 发表一个心情(简略版: 只关注 总共图片数量 最大是9张图片)
 */
public class PostMoment extends WupTask<PostMomentRsp> {
    private int type; // 私密类型
    private String content;
    private String url; // 发表地址
    private int momentType; // 心情类型
    /**
     * Trimmed to nine by publishMoment; the constructor keeps whatever list it receives.
     */
    private ArrayList<ContentItem> items;
    private int num; // 发表图片数量

    /**
     * 发表 - 心情
     * @param type                          私密类型
     * @param momentType                    心情类型
     */
    public static void publishMoment(int type, String content, ArrayList<ContentItem> items, int momentType, int num, String url, ProtoCallback callback) {
        // 超出限制，这里需要进行一次处理
        if(items != null && items.size() > 0) {
            // Copies into a new list rather than shrinking the caller's list, which stays
            // unchanged; for example, 12 items give a new list holding the first 9, and 5 items
            // are all copied.
            ArrayList<ContentItem> itemsTemp = items;
            items = new ArrayList<>();

            for(int i = 0, ni = Math.min(itemsTemp.size(), 9); i < ni; i ++) {
                items.add(itemsTemp.get(i));
            }
        }

        PostMoment postMoment = new PostMoment(type, content, items, momentType, num, url);
        // A null callback is replaced by one that only logs, and it counts the call as a success
        // when the result code is zero or more and a response object was decoded.
        WupMaster.newRequest(null, postMoment).execute(CachePolicy.ONLY_NET, callback == null ? new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                int resultCode = response.getResultCode(PostMoment.class);
                PostMomentRsp result = response.getResult(PostMoment.class);
                if (resultCode > -1 && result != null) {
                    LogUtil.log("post moment success");
                } else {
                    LogUtil.log("post moment failed");
                }
            }
        } : callback);
    }

    public static void publishMomentDefault(int type, String content, ArrayList<ContentItem> items, int momentType, String url, ProtoCallback callback) {
        // Same as publishMoment with num fixed at 0.
        publishMoment(type, content, items, momentType, 0, url, callback);
    }

    public PostMoment(int type, String content, ArrayList<ContentItem> items, int momentType, int num, String url) {
        this.content = content;
        this.type = type;
        this.num = num;
        this.url = url;
        this.momentType = momentType;
        this.items = items;
    }

    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "postMoment";

        PostMomentReq req = new PostMomentReq();
        req.iType = type;
        req.sContent = content;
        req.vItem = items;
        req.tId = CommonUtils.createUserId(true);
        req.sUrl = url;
        req.iNum = num;
        req.iMomType = momentType;

        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected PostMomentRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        PostMomentRsp rsp = null;
        // Unlike the other tasks here, decode ignores resultCode, so a non-null result alone does
        // not mean success.
        if (response != null) {
            rsp = response.getByClass("tRsp", new PostMomentRsp());
        }

        return rsp;
    }
}
