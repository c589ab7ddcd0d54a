/*
 * Declares callbacks for a network becoming available, about to be lost, or lost.
 */
package com.midaza.venus.listener

import android.net.Network

interface AndroidNNetCallback {

    fun onAvailable(network: Network?)

    fun onLosing(network: Network?, maxMsToLive: Int)

    fun onLost(network: Network?)

}
