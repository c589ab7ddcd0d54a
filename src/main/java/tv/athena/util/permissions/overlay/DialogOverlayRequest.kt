/*
 * Treats overlay permission as granted whenever a trial overlay dialog can be shown.
 */
package tv.athena.util.permissions.overlay

import androidx.fragment.app.FragmentActivity

class DialogOverlayRequest : OverlayRequest() {
    private lateinit var activity: FragmentActivity

    override fun isGranted() = tryDisplayDialog(activity)
}
