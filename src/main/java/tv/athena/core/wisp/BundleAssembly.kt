/*
 * Declares BundleHandler, a single-method interface taking a Bundle and a target instance.
 */
package tv.athena.core.wisp

import android.os.Bundle

object BundleAssembly {
    interface BundleHandler {
        fun inject(bundle: Bundle, instance: Any)
    }
}
