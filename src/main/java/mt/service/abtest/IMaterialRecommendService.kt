/*
 * Contract for building a recommendation View from an Activity; the returned View may be null.
 */
package mt.service.abtest

import android.app.Activity
import android.view.View
import androidx.annotation.Keep

@Keep
interface IMaterialRecommendService {
    fun createLayout(context: Activity):View?
}
