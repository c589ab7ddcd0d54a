/*
 * Contract by which the host supplies the flow-image feature's services, each built from a
 * Context; the statistics service may be null, while the ad interceptor and music source are
 * marked never null.
 */
package com.ixvera.flowimage.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public interface FlowImageFactory extends Serializable {

    ICommonSrv createCommonSrv(Context mContext);

    @Nullable
    IStatSrv createStatSrv(Context mContext);

    ISegment createISegment(Context mContext);

    @NonNull
    IAdInterceptor createAdInterceptor(Context mContext);

    @NonNull
    IMusicSrc createMusicSrc(Context mContext);
}
