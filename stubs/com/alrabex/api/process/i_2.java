package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's software video transcoder as CameraCoreImpl calls it (the
 * transcoder of GlideRequestWrapper, plus d: the bitrate compression).
 */
public class i_2 extends GlideRequestWrapper {
    public i_2() {
        super(false);
    }

    public void d(float bitRateCompress) {
    }
}
