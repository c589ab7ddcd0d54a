/*
 * Entry point that supplies an IBillingReport for subscription-flow reporting.
 */
package mt.service.billing

import androidx.annotation.Keep

@Keep
interface IBillingReportService {

    fun getBillingReport(): IBillingReport
}
