/*
 * Factory that returns a new, empty CompositeDisposable each time it is invoked.
 */
package com.vi.minivideo.musicphotoalbum

import io.reactivex.disposables.CompositeDisposable

object SwitchMaterialCompositeDisposable2 : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }

}
