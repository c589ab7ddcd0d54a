// Stand-in for the Luban image compressor (com.duowan.compresser.luban): the compression callbacks.
package com.duowan.compresser.luban;

public interface OnCompressListener<S, D> {
    void onStart();

    void onSuccess(S source, D result);

    void onError(Throwable e);
}
