/*
 * Reports that a material was made. sendLogMakeMaterial builds the request, tags it with the
 * object's hash code and only logs the returned message. configure sends the user id, the material
 * id and a signature built from the material id and the platform name, and uses toString as the
 * biId.
 */
package com.ixvera.ailove.proto;

import android.util.Log;

import com.dralavo.commonutil.util.SignUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;

import java.util.Locale;

/**
 * 物料生成上报协议
 */
public class LogMakeMaterialProto extends ProtoRequest2<Void> {

    private String biId;

    public LogMakeMaterialProto(String biId) {
        this.biId = biId;
    }

    /**
     * The format takes os first and bi_id second, so biId 42 signs
     * func:logMakeMaterial&call_from:Android&content:42.
     */
    private Object buildSign(String bi_id, String os) {
        String callFormat = "func:logMakeMaterial&call_from:%s&content:%s";
        String callFrom = String.format(Locale.getDefault(), callFormat, os, bi_id);
        return SignUtil.sign(callFrom);
    }

    public static void sendLogMakeMaterial(String biId) {
        LogMakeMaterialProto proto = new LogMakeMaterialProto(biId);
        RequestFactory.createTagged(proto.hashCode(), proto)
            .request(new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse protoResponse) {
                    Log.d("ProLogMakeMaterial","onResponse: msg" + protoResponse.message);
                }
            });
    }

    @Override
    public void configure(RequestParams requestParams) {
        requestParams.api = "commom/apiStatistics.php";
        requestParams.biId = toString();
        requestParams.put("funcName", "logMakeMaterial");
        requestParams.put("r", "logMakeMaterial");
        // A user who is not logged in is sent as uid -1.
        requestParams.put("uId", UserModel.isLogined() ? UserModel.getUserUid() : -1L);
        requestParams.put("bi_id", biId);
        requestParams.put("sign", buildSign(biId, "Android"));
    }

    @Override
    public String toString() {
        // Gives e.g. ProLogMakeMaterial{biId='42'}, which configure uses as the biId.
        return "ProLogMakeMaterial{" +
            "biId='" + biId + '\'' +
            '}';
    }
}
