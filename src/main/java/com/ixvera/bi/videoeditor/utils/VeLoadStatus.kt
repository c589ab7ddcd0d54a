/*
 * Declares a generic class with an empty companion and a source-retained Status annotation.
 */
package com.ixvera.bi.videoeditor.utils

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class VeLoadStatus<T> {
    companion object

    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

}
