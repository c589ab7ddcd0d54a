/*
 * Passes each result to delegate when one is set; otherwise it is ignored.
 */
package com.vi.network.wup;

import io.reactivex.functions.Consumer;

class ResultConsumer implements Consumer<ResponseInfo> {

    Consumer delegate;

    @Override
    public void accept(ResponseInfo result) throws Exception {

        if (delegate != null) {

            delegate.accept(result);
        }
    }


}
