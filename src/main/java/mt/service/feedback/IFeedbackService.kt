/*
 * Declares a service that opens the feedback screen from an activity, optionally with a source
 * string.
 */
package mt.service.feedback

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface IFeedbackService {
    fun toFeedbackActivity(activity: Activity)
    fun toFeedbackActivity(activity: Activity, source: String)
}
