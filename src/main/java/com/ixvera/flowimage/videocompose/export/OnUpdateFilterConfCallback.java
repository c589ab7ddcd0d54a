/*
 * Callback that receives the export processor's filter after its config string has been applied.
 */
package com.ixvera.flowimage.videocompose.export;

import com.alrabex.gpuimagefilter.filter.EffectFilter;

public interface OnUpdateFilterConfCallback {

    void onUpdateConf(EffectFilter filter);
}
