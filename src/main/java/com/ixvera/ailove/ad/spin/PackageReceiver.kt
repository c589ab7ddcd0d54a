/*
 * Reports an ad install when a newly added package matches the bundle of the first bid in the
 * stored ad response. The response lives in a companion field shared by every receiver instance,
 * so setSpinRsp must run before the broadcast arrives for the comparison to mean anything. Removal
 * and replacement broadcasts are received but do nothing.
 */
package com.ixvera.ailove.ad.spin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.entity.ValbeVikRsp
import app.valbevik.ValbeVikTracker

class PackageReceiver : BroadcastReceiver() {
    /**
     * Recomputed on each access from the current shared response, giving the first seatbid's first
     * bid bundle, or an empty string when either list is empty.
     */
    private val firstBundle: String
        get() =
            if (spinRsp.seatbid.isNotEmpty() && spinRsp.seatbid[0]
                    .bid
                    .isNotEmpty()
            ) {
                spinRsp.seatbid[0].bid[0].bundle
            } else ""

    override fun onReceive(context: Context?, intent: Intent?) {
        // For package broadcasts the data URI has the form package:<name>, so this is the package
        // name, or null when the intent or its data is missing.
        val dataString = intent?.data?.schemeSpecificPart
        when (intent?.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                LogUtil.log("$firstBundle,$dataString")
                // Report the install when the added package is the advertised bundle
                if (firstBundle == dataString) {
                    ValbeVikTracker.report(spinRsp, "ValbeVikInstalledTrackers")
                }
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
            }
            Intent.ACTION_PACKAGE_REPLACED -> {
            }
        }
    }

    companion object {
        /**
         * Starts as a default-constructed response and is replaced wholesale by setSpinRsp.
         */
        private var spinRsp: ValbeVikRsp = ValbeVikRsp()

        fun setSpinRsp(spinRsp: ValbeVikRsp) {
            this.spinRsp = spinRsp
        }
    }
}
