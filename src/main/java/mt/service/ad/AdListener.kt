package mt.service.ad

interface AdListener {
    /** Ad closed callback */
    fun onAdClosed()

    /** Ad load failed callback  */
    fun onAdLoadFailed(time:Int,error:Error?)

    /**
     * Counterpart to onAdLoadFailed, called when loading succeeds.
     */
    fun onAdLoadSuccess()

    /** Ad display callback  */
    fun onAdOpened()

    /** This callback is invoked when the ad is clicked.  */
    fun onAdClicked()

    /** This method is called when the user is about to return
     * to the app after tapping on an ad.  */
    fun onAdLeftApplication()

    /**
     * Ad reward callback
     */
    fun onAdCompleted()


    /**
     * Reported separately from onAdOpened when an impression is counted.
     */
    fun onAdImpression()
}
