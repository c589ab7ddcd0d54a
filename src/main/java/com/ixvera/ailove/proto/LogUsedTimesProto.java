/*
 * Reports the use of an item by id, with type 1 from logUsedOnce and type 2 from logUsedRepeat.
 * Both helpers build the request and send it network-only with a null callback, so no result
 * reaches the caller.
 */
package com.ixvera.ailove.proto;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;

/**
 * 用户使用统计
 */
public class LogUsedTimesProto extends ProtoRequest2<Void> {
    private static int typeFirst = 1;
    private static int typeSecond = 2;

    private int id;
    private int useType;

    public LogUsedTimesProto(int id, int useType) {
        this.id = id;
        this.useType = useType;
    }

    @Override
    public void configure(RequestParams params) {
        params.api = "commom/apiCustom.php";

        //记录使用次数
        params.put("funcName", "logUsedTimes");

        params.put("id", id);
        params.put("type", useType);
    }

    //上传用户使用次数
    public static void logUsedOnce(int butId) {
        // Every report, first-use or repeat, is tagged with the same class hash.
        int hcode = LogUsedTimesProto.class.hashCode();
        LogUsedTimesProto request = new LogUsedTimesProto(butId, typeFirst);
        RequestFactory.createTagged(hcode, request)
                .sendWithPolicy(CachePolicy.ONLY_NET, null);
    }

    //上传用户使用次数
    public static void logUsedRepeat(int butId) {
        int hcode = LogUsedTimesProto.class.hashCode();
        // Identical to logUsedOnce except that it sends type 2.
        LogUsedTimesProto request = new LogUsedTimesProto(butId, typeSecond);
        RequestFactory.createTagged(hcode, request)
                .sendWithPolicy(CachePolicy.ONLY_NET, null);
    }
}
