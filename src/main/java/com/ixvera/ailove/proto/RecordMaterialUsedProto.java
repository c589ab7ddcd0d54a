/*
 * Records one use of a material for the logged-in user. recordUsage skips any uid that is not
 * positive and sends under the caller's tag. On a non-negative response code it posts an
 * AuthorUpdateEvent for that material on the default EventBus; failures are only logged.
 */
package com.ixvera.ailove.proto;

import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestMethod;
import com.ixvera.ailove.net.RequestParams;

import org.greenrobot.eventbus.EventBus;

import event2.AuthorUpdateEvent;

/**
 * 记录素材使用次数
 */
public class RecordMaterialUsedProto extends ProtoRequest2<Void> {
    private long userId;
    private String biId;

    public RecordMaterialUsedProto(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    public static void recordUsage(String biId, Object tag) {

        long userId = UserModel.getUserUid();

        // A uid of 0 or less returns silently without building a request.
        if (userId <= 0) {
            return;
        }

        RequestFactory.
                createTagged(tag, new RecordMaterialUsedProto(userId, biId))
                .send(new ProtoCallback2() {
                    @Override
                    public void onResponse(ProtoResponse result) {
                        // A null result is ignored completely: nothing is logged and no event is
                        // posted.
                        if (result != null) {
                            // Code 0 counts as success; code -1, for example, is logged as
                            // "recordMaterialUsedCount failed (-1), " followed by the message.
                            if (result.code >= 0) {
                                LogUtil.debug("recordMaterialUsedCount success");
                                EventBus.getDefault().post(new AuthorUpdateEvent(biId));
                            } else {
                                String msg = "recordMaterialUsedCount failed (" + result.code + "), " + result.message;
                                LogUtil.debug(msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void configure(RequestParams params) {
        params.method = RequestMethod.POST;
        // funcName travels in the path's query string instead of as a parameter, and this api
        // starts with a slash, unlike its siblings.
        params.api = "/commom/apiCustomMaterial.php?funcName=incNumAndMakeLog";
        params.put("uId", userId);
        params.put("bi_id", biId);
    }
}
