/*
 * Provides a lazily created singleton that wraps three VideoUploadApi calls. At call time it fills
 * in the user's uid from AppContext, and for the ForUser calls the sign as well. The api field
 * comes from DefaultRepository, which receives the interface class through getType.
 */
package com.vi.minivideo.upload.oss;

import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.http.DefaultRepository;
import com.vi.minivideo.upload.data.OssInfoBean;
import com.vi.minivideo.upload.data.PublishVideoParams;
import com.vi.minivideo.upload.data.VideoInfoUploadRespBean;

import io.reactivex.Observable;

import app.AppContext;

public class VideoUploadClient extends DefaultRepository<VideoUploadApi> {
    /**
     * With the constructor private, this holder is the only way to get an instance.
     */
    private static LazySingleton<VideoUploadClient> INSTANCE_HOLDER = new LazySingleton<VideoUploadClient>() {
        @Override
        protected VideoUploadClient create() {
            return new VideoUploadClient();
        }
    };

    public static VideoUploadClient getInstance() {
        return INSTANCE_HOLDER.get();
    }

    /**
     * The uid is read on every request rather than cached, so calls made after the uid changes
     * send the new value.
     */
    private long getUserId() {
        return AppContext.getUid();
    }

    private VideoUploadClient() {
    }

    public Observable<OssInfoBean.DataBean> getUploadParamsForUser(int count) {
        return api.getUploadParamsForUser(getUserId(), AppContext.getSign(), count);
    }

    public Observable<OssInfoBean.DataBean> getUploadParams() {
        return api.getUploadParams(getUserId());
    }

    public Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfoForUser(PublishVideoParams params) {
        return api.uploadVideoInfoForUser(getUserId(), AppContext.getSign(), params);
    }

    @Override
    protected Class<VideoUploadApi> getType() {
        return VideoUploadApi.class;
    }


}
