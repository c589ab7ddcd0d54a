/*
 * Maps the single completion signal from an unzip into the url, zip path and destination triple
 * held by its UnzipFunction.
 */
package com.ixvera.ailove.tool.localvideoedit;

import io.reactivex.functions.Function;

class ResultPackager implements Function<Object, Object[]> {
    final UnzipFunction outer;

    @Override
    public Object[] apply(Object o) throws Exception {
        return new Object[]{outer.url, outer.zipPath, outer.destDir};
    }

    ResultPackager(UnzipFunction outer) {
        this.outer = outer;
    }
}
