/*
 * Declares a network service that needs only context-based initialisation.
 */
package mt.service.http

import android.content.Context
import androidx.annotation.Keep

@Keep
interface INetworkService {
    fun init(context: Context)
}
