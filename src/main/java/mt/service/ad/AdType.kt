/*
 * With SOURCE retention, this annotation is absent from compiled classes; it holds only an empty
 * nested Holder object.
 */
package mt.service.ad

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class AdType {
    object Holder
}
