/*
 * Declares a source-retained annotation with an empty nested holder object.
 */
package mt.service.billing.anno

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class SubscriptionPeriod {
    object PeriodHolder
}
