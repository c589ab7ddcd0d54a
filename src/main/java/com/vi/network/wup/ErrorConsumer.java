/*
 * Passes each error to delegate when one is set; otherwise it is ignored.
 */
package com.vi.network.wup;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {

    Consumer delegate;

    @Override
    public void accept(Throwable throwable) throws Exception {

        if (delegate != null) {
            delegate.accept(throwable);
        }
    }


}
