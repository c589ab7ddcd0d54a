/*
 * Switches to the main thread, turns any error into an empty stream so subscribers see completion
 * instead of onError, then switches to the io scheduler. Because of that final observeOn,
 * downstream consumers run on io threads.
 */
package com.vi.network.wup;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class WupResultTransformer implements ObservableTransformer<ResponseInfo, ResponseInfo> {

    @Override
    public ObservableSource<ResponseInfo> apply(Observable<ResponseInfo> upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ResponseInfo>>() {
                    @Override
                    public ObservableSource<? extends ResponseInfo> apply(Throwable throwable) throws Exception {
                        return Observable.empty();
                    }
                })
                .observeOn(Schedulers.io());
    }





}
