/*
 * Declares launch overloads for the main screen. Each overload adds one parameter: action, push
 * id, then a new-intent flag.
 */
package mt.service.router

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IMainService {
    fun launch(context: Context?)
    fun launch(context: Context?, action: String?)
    fun launch(context: Context?, action: String?, pushId: Long?)
    fun launch(context: Context?, action: String?, pushId: Long?, newIntent: Boolean)
}
