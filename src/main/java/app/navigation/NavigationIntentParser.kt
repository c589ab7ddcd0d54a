/*
 * Routes launch intents to the in-app URI handler. A push intent is handled when its "payload"
 * extra parses to a PushPayloadData with a non-empty skiplink; otherwise it falls back to the
 * intent's data URI. Either way only URIs with the "ibiugomobile" scheme reach SodaUriServiceImpl,
 * tagged with jump_command_from ("1" for push, "3" for browsable) and source_from "99".
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.vi.basesdk.schemelaunch.SodaUriServiceImpl
import com.vi.minivideo.data.bean.PushPayloadData
import com.vi.minivideo.util.GsonUtil
import com.yy.mobile.util.log.MLog

object NavigationIntentParser {

    private const val TAG = "NavigationIntentParser"

    private fun parsePushPayload(intent: Intent?): PushPayloadData? {
        if (intent == null) return null
        val payload: String? = intent.getStringExtra("payload")
        // A missing or empty extra returns null without calling the JSON parser.
        return if (TextUtils.isEmpty(payload)) null else GsonUtil.fromJson(
            payload,
            PushPayloadData::class.java
        )
    }

    fun handleBrowsableJump(activity: Activity, intent: Intent) {
        val intentUri: Uri? = intent.data
        MLog.info(TAG, "handleBrowsableJumpEvent uri = " + intentUri + " ")
        intentUri?.let {
            if (isIbiugoScheme(intentUri)) {
                val params: HashMap<String, Any> = hashMapOf(
                    "jump_command_from" to "3"
                )
                params["source_from"] = "99"
                SodaUriServiceImpl.getInstance()
                    .handleUri(activity, intentUri, params)
            }
        }
    }

    fun handlePushNotification(activity: Activity, intent: Intent) {
        val payloadData: PushPayloadData? = parsePushPayload(intent)
        if (payloadData != null && !TextUtils.isEmpty(payloadData.skiplink)) {
            val skipUri: Uri = Uri.parse(payloadData.skiplink)

            MLog.info(TAG, "handlePushNotificationEvent uri = " + skipUri + " ")
            // A skiplink with another scheme is dropped here; it does not fall back to the
            // intent's data.
            skipUri?.let {
                if (isIbiugoScheme(skipUri)) {
                    val params: HashMap<String, Any> = hashMapOf(
                        "jump_command_from" to "1"
                    )
                    params["source_from"] = "99"
                    SodaUriServiceImpl.getInstance()
                        .handleUri(activity, skipUri, params)
                }
            }
        } else {
            handleBrowsableJump(activity, intent)
        }
    }

    private fun isIbiugoScheme(uri: Uri?): Boolean {
        uri?.scheme?.let {
            // The comparison is exact and case-sensitive, so "IBIUGOMOBILE" fails; a URI without a
            // scheme returns false.
            return "ibiugomobile" == it
        }
        return false
    }
}
