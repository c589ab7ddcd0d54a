/*
 * Holds one parsed ad bid response and acts only on the first bid of the first seat bid. The
 * title, image and HTML accessors choose their source by the bid's ext.admt: either fields on the
 * ext object or parsed JSON from bid.adm. A click first fixes the display size from the ad style,
 * then dispatches on ext.adct to a web view, an APK download, an external click handler or a deep
 * link, and reports click trackers. The instance registers itself as BiUpgradeService's download
 * listener, so download and install callbacks report their trackers against this response.
 */
package com.ixvera.ailove.entity

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.valbevik.ValbeVikClickHandler
import app.valbevik.ValbeVikTracker
import app.valbevik.ApkDownloader
import com.ixvera.ailove.BiUpgradeService
import com.ixvera.ailove.BiWebViewActivity
import com.ixvera.ailove.ad.spin.PackageReceiver
import java.io.Serializable
import org.json.JSONObject

class ValbeVikRsp : Serializable, BiUpgradeService.onDownloadListener {
    var id: String = ""
    var nbr: Int = 0
    var cur: String = ""
    var seatbid: ArrayList<ValbeVikSeatBid> = ArrayList()

    init {
        // Registers this response as the download listener when it is constructed, and
        // onValbeVikRspItemClick registers it again before it acts on a click.
        BiUpgradeService.setDownloadListener(this)
    }

    /**
     * For admt 1 or 2 this returns ext.adi; otherwise it parses adm and reads
     * native.link.htmlsnippet. An empty list, an empty adm, a missing key or malformed JSON all
     * give "", which callers treat as no snippet.
     */
    private fun nativeHtmlText(): String {
        try {
            if (seatbid.isNotEmpty()) {
                val valbeVikSeatBid = seatbid[0]
                if (valbeVikSeatBid.bid.isNotEmpty()) {
                    val bid = valbeVikSeatBid.bid[0]
                    val valbeVikBidExt = bid.ext
                    if (valbeVikBidExt.admt == 1 || valbeVikBidExt.admt == 2) {
                        return valbeVikBidExt.adi
                    } else {
                        if (bid.adm.isNotEmpty()) {
                            val jadm = JSONObject(bid.adm)
                            val jnative = jadm.getJSONObject("native")
                            val link = jnative.getJSONObject("link")
                            if (link != null) {
                                val htmls = link.getString("htmlsnippet")
                                return htmls
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    /**
     * Returns a default ValbeVikBidExt rather than null when there is no first bid, so callers can
     * read ext fields without a null check.
     */
    fun getValbeVikBidExt() : ValbeVikBidExt {
        if (seatbid.isNotEmpty()) {
            val valbeVikSeatBid = seatbid[0]
            if (valbeVikSeatBid.bid.isNotEmpty()) {
                val bid = valbeVikSeatBid.bid[0]
                return bid.ext
            }
        }
        return ValbeVikBidExt()
    }

    /**
     * admt 1, 2 or 4 take the URL from ext.adi; any other admt reads native.assets[1].img.url from
     * adm. It returns null when there are fewer than two assets or when parsing throws.
     */
    fun imgUrl() : String? {
        try {
            if (seatbid.isNotEmpty()) {
                val valbeVikSeatBid = seatbid[0]
                if (valbeVikSeatBid.bid.isNotEmpty()) {
                    val bid = valbeVikSeatBid.bid[0]
                    val valbeVikBidExt = bid.ext
                    if (valbeVikBidExt.admt == 1 || valbeVikBidExt.admt == 2 || valbeVikBidExt.admt == 4) {
                        return valbeVikBidExt.adi
                    } else {
                        if (bid.adm.isNotEmpty()) {
                            val jadm = JSONObject(bid.adm)
                            val jnative = jadm.getJSONObject("native")
                            val link = jnative.getJSONArray("assets")
                            if (link != null && link.length() > 1) {
                                val imgObj = link[1] as JSONObject
                                val img = imgObj.getJSONObject("img").getString("url")
                                return img
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Uses the same admt split as imgUrl, but reads assets[0].title.text. It still requires more
     * than one asset, so an adm whose assets hold only a title element yields null.
     */
    fun title() : String? {
        try {
            if (seatbid.isNotEmpty()) {
                val valbeVikSeatBid = seatbid[0]
                if (valbeVikSeatBid.bid.isNotEmpty()) {
                    val bid = valbeVikSeatBid.bid[0]
                    val valbeVikBidExt = bid.ext
                    if (valbeVikBidExt.admt == 1 || valbeVikBidExt.admt == 2 || valbeVikBidExt.admt == 4) {
                        return valbeVikBidExt.adt
                    } else {
                        if (bid.adm.isNotEmpty()) {
                            val jadm = JSONObject(bid.adm)
                            val jnative = jadm.getJSONObject("native")
                            val link = jnative.getJSONArray("assets")
                            if (link != null && link.length() > 1) {
                                val imgObj = link[0] as JSONObject
                                val img = imgObj.getJSONObject("title").getString("text")
                                return img
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Checks only for a seat bid, so this is true even when that seat's bid list is empty.
     */
    fun contentNotEmpty() : Boolean {
        return seatbid.isNotEmpty()
    }

    fun onValbeVikRspItemClick(context : Context, style: Int) {
        try {
            BiUpgradeService.setDownloadListener(this)
            // unknown styles leave the current display size unchanged
            var width = displayWidth
            var height = displayHeight
            // For example, style 3 (INSTL_FEED_AD) stores 360x400 and style 2 stores 720x1280.
            when (style) {
                INSTL_FEED_AD -> {
                    width = 360
                    height = 400
                }
                INSTL_STREAMER_AD -> {  //INSTL_STREAMER_AD = 0
                    width = 360
                    height = 200
                }
                INSTL_SPLASH_AD -> {    //INSTL_SPLASH_AD = 2
                    width = 720
                    height = 1280
                }
            }
            displayWidth = width
            displayHeight = height
            if (seatbid.isNotEmpty()) {
                val valbeVikSeatBid = seatbid[0]
                if (valbeVikSeatBid.bid.isNotEmpty()) {
                    val bid = valbeVikSeatBid.bid[0]
                    val valbeVikBidExt = bid.ext
                    // adct 1 opens targeturl in the web view, 2 downloads it, 9 hands it to
                    // ValbeVikClickHandler and 8 tries the deep link. Any other value falls
                    // through to the HTML or landing-page branch below.
                    if (valbeVikBidExt.adct == 1) {   //open a web page
                        BiWebViewActivity.launchWithAdRsp(context, title(), valbeVikBidExt.targeturl, this)
                    } else if (valbeVikBidExt.adct == 2) {
                        ApkDownloader.startDownload(context, valbeVikBidExt.targeturl, title()?:DEFAULT_APP_NAME)
                    } else if (valbeVikBidExt.adct == 9) {
                        ValbeVikClickHandler.handleClick(context, this, valbeVikBidExt.targeturl)
                    } else if (valbeVikBidExt.adct == 8) {    //deeplink
                        if (valbeVikBidExt.deeplinkurl.isNotEmpty() && valbeVikBidExt.deeplinkurl.endsWith(".apk")) {
                            ApkDownloader.startDownload(context, valbeVikBidExt.deeplinkurl, title()?:DEFAULT_APP_NAME)
                            ValbeVikTracker.report(this, "ValbeVikDeepLinkTrackers")
                        } else if (valbeVikBidExt.deeplinkurl.isNotEmpty() && valbeVikBidExt.deeplinkurl.startsWith("http")) {   //open by internal web view
                            BiWebViewActivity.launchWithAdRsp(context, title(), valbeVikBidExt.deeplinkurl, this)
                            ValbeVikTracker.report(this, "ValbeVikDeepLinkTrackers")
                        } else {
                            var canIntent = true
                            // parseUri with flags 0 builds the intent from the deep link string.
                            // Clearing component and selector and adding CATEGORY_BROWSABLE means
                            // only activities that declare the browsable category can resolve it.
                            var intent = if (valbeVikBidExt.deeplinkurl.isNotEmpty()) Intent.parseUri(valbeVikBidExt.deeplinkurl, 0) else null
                            intent?.component = null
                            intent?.selector = null
                            intent?.addCategory(Intent.CATEGORY_BROWSABLE)
                            // If the link is empty or no activity resolves it, control falls back
                            // to targeturl instead of throwing from startActivity.
                            if (valbeVikBidExt.deeplinkurl.isEmpty() || intent == null ||
                                intent.resolveActivity(context.packageManager) == null) {    //canIntent = false
                                canIntent = false
                            }

                            if (canIntent) {
                                // NEW_TASK is needed because the context may not be an Activity;
                                // the action and data are then set again from the raw deep link
                                // string.
                                intent!!.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.setAction("android.intent.action.VIEW")
                                intent.setData(Uri.parse(valbeVikBidExt.deeplinkurl))
                                context.startActivity(intent)
                                ValbeVikTracker.report(this, "ValbeVikDeepLinkTrackers")
                            } else {
                                if (valbeVikBidExt.targeturl.isNotEmpty() && valbeVikBidExt.targeturl.endsWith(".apk")) {
                                    ApkDownloader.startDownload(context, valbeVikBidExt.targeturl, title()?:DEFAULT_APP_NAME)
                                } else if (assembleClickUrl(valbeVikBidExt.targeturl).isNotEmpty()) {
                                    BiWebViewActivity.launchWithAdRsp(context, title(), assembleClickUrl(valbeVikBidExt.targeturl), this)
                                }
                            }
                        }
                    } else {
                        // With admt 4, adm is rendered directly as HTML. Otherwise the native
                        // snippet is tried, then an .apk target, then targeturl with the interweb
                        // marker appended.
                        if (valbeVikBidExt.admt == 4 && bid.adm.isNotEmpty()) {
                            BiWebViewActivity.launchWithHtml(context, title(), null, bid.adm)
                        } else if (nativeHtmlText().isNotEmpty()) { //open html segment by internal web view
                            BiWebViewActivity.launchWithHtml(context, title(), null, nativeHtmlText())
                        } else if (valbeVikBidExt.targeturl.isNotEmpty() && valbeVikBidExt.targeturl.endsWith(".apk")) {
                            ApkDownloader.startDownload(context, valbeVikBidExt.targeturl, title()?:DEFAULT_APP_NAME)
                        } else if (assembleClickUrl(valbeVikBidExt.targeturl).isNotEmpty()) {
                            BiWebViewActivity.launchWithAdRsp(context, title(), assembleClickUrl(valbeVikBidExt.targeturl), this)
                        }
                    }

                    // Reached after every branch for a first bid, including the deep-link ones
                    // that have already reported their own tracker. It is skipped only when an
                    // earlier step throws into the empty catch.
                    ValbeVikTracker.report(this, "ValbeVikClickTrackers")
                }
            }
        } catch (e : Exception) {

        }
    }

    private fun assembleClickUrl(orgUrl : String) : String {
        var url = orgUrl
        if (url.isNotEmpty()) {
            if (url.contains("?")) {
                url += "&action=interweb"
            } else {
                url += "?action=interweb"
            }
        }
        return url
    }

    companion object {
        /**
         * Style codes matched in onValbeVikRspItemClick to pick the display size.
         */
        const val INSTL_STREAMER_AD = 0
        const val INSTL_SPLASH_AD = 2
        const val INSTL_FEED_AD = 3

        /**
         * Name passed to ApkDownloader when title() returns null.
         */
        const val DEFAULT_APP_NAME = "应用包"
    }

    /**
     * Download callbacks report trackers only when a first bid exists. The local ext value is read
     * but not used.
     */
    override fun onDownloadStart() {
        if (seatbid.isNotEmpty()) {
            val valbeVikSeatBid = seatbid[0]
            if (valbeVikSeatBid.bid.isNotEmpty()) {
                val bid = valbeVikSeatBid.bid[0]
                val valbeVikBidExt = bid.ext
                ValbeVikTracker.report(this,"ValbeVikDownloadBeginTrackers")
            }
        }
    }


    override fun onDownloadEnd() {
        if (seatbid.isNotEmpty()) {
            val valbeVikSeatBid = seatbid[0]
            if (valbeVikSeatBid.bid.isNotEmpty()) {
                val bid = valbeVikSeatBid.bid[0]
                val valbeVikBidExt = bid.ext
                ValbeVikTracker.report(this,"ValbeVikDownloadEndTrackers")
            }
        }
        // Runs even when there is no bid, handing this response to PackageReceiver once the
        // download ends.
        PackageReceiver.setSpinRsp(this)
    }


    /**
     * Reports the installed trackers when the install pending intent is sent.
     */
    override fun onSendInstallPendingIntent() {
        if (seatbid.isNotEmpty()) {
            val valbeVikSeatBid = seatbid[0]
            if (valbeVikSeatBid.bid.isNotEmpty()) {
                val bid = valbeVikSeatBid.bid[0]
                val valbeVikBidExt = bid.ext
                ValbeVikTracker.report(this,"ValbeVikInstalledTrackers")
            }
        }
    }

    /**
     * Both stay 0 until onValbeVikRspItemClick sets them from the ad style.
     */
    var displayWidth = 0
    var displayHeight = 0

    /**
     * The touch coordinates start at -999f and are not assigned anywhere in this class.
     */
    var onTouchDownX = -999f
    var onTouchDownY = -999f
    var onTouchUpX = -999f
    var onTouchUpY = -999f

    /**
     * Starts empty and is not read or written elsewhere in this class.
     */
    var gdtClickId = ""
}
