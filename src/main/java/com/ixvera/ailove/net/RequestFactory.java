/*
 * Builds ProtoRequest objects, optionally with a tag and a dedicated OkHttpClient, and cancels
 * calls by tag. cancelByTag goes through WupMaster, while the other cancel methods scan a given
 * client.
 */
package com.ixvera.ailove.net;

import com.ixtebex.lang.wup.WupMaster;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class RequestFactory {

    public static ProtoRequest create(ProtoRequest2 protocol) {
        return createTagged(null, protocol);
    }

    public static ProtoRequest createTagged(Object tag, ProtoRequest2 protocol) {
        return new ProtoRequest(tag, protocol);
    }

    public static ProtoRequest createWithClient(Object tag, OkHttpClient client, ProtoRequest2 protocol) {
        ProtoRequest dr = createTagged(tag, protocol);
        dr.setClient(client);
        return dr;
    }

    /**
     * A null tag is ignored.
     */
    public static void cancelByTag(Object tag) {
        if (tag != null) {
            WupMaster.cancel(tag);
        }
    }

    public static void cancelIfValid(Object tag, OkHttpClient client) {
        if (tag != null && client != null) {
            cancelCalls(tag, client);
        }
    }

    /**
     * Scans the queued calls first and then the running ones, and cancels each call whose request
     * tag equals the given tag. The tag must be non-null once the client has calls, which
     * cancelIfValid checks.
     */
    public static void cancelCalls(Object tag, OkHttpClient client) {
        if (client != null) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
