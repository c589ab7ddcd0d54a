/*
 * Passes every ad callback, including load failures with their code and error, on to an optional
 * inner listener. Open, so subclasses can override single callbacks.
 */
package app.ad

open class AdListenerDelegate : mt.service.ad.AdListener {

    /**
     * When this is null, each callback is silently dropped instead of failing.
     */
    private var delegate: mt.service.ad.AdListener? = null

    override fun onAdCompleted() {
        delegate?.onAdCompleted()
    }

    override fun onAdClosed() {
        delegate?.onAdClosed()
    }

    override fun onAdLoadSuccess() {
        delegate?.onAdLoadSuccess()
    }

    override fun onAdOpened() {
        delegate?.onAdOpened()
    }

    override fun onAdLeftApplication() {
        delegate?.onAdLeftApplication()
    }

    override fun onAdImpression() {
        delegate?.onAdImpression()
    }

    override fun onAdLoadFailed(i: Int, error: Error?) {
        delegate?.onAdLoadFailed(i, error)
    }

    override fun onAdClicked() {
        delegate?.onAdClicked()
    }
}
