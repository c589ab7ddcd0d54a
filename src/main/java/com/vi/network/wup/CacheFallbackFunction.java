/*
 * Builds a batch from the requests, marks it as a successful cache result, then passes each
 * request its cached packet, or null when none exists. The cache field must be set before apply
 * runs.
 */
package com.vi.network.wup;

import com.vi.network.util.DataFrom;

import io.reactivex.functions.Function;

class CacheFallbackFunction implements Function<WupRequest<?>[], ResponseInfo> {

    CacheWupRequest cache;

    @Override
    public ResponseInfo apply(WupRequest<?>[] requests) throws Exception {

        ResponseInfo info = WupRequestBase.buildBatch(requests);

        info.dataFrom = DataFrom.Cache;

        info.responseCode = ResponseCode.SUCCESS;

        for (WupRequest<?> request : requests) {
            request.handleResult(DataFrom.Cache, cache.readCache(request.config));
        }

        return info;
    }
}
