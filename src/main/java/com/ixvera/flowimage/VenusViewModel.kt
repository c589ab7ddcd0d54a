/*
 * Computes an alpha mask for a bitmap through a supplied ISegment off the main thread. The result,
 * which may be null, is published through maskLiveData.
 */
package com.ixvera.flowimage

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ixvera.flowimage.api.ISegment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VenusViewModel(private val application: Application) : AndroidViewModel(application) {

    val maskLiveData: MutableLiveData<Bitmap?> = MutableLiveData()

    fun generateMask(src: Bitmap, color: Int,segment: ISegment) {
        // This is a new scope not bound to the ViewModel, so the work keeps running after it is
        // cleared. postValue delivers the result on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            val generateMask = segment.getAlphaMaskWithoutBg(src, color)
            maskLiveData.postValue(generateMask)
        }
    }
}
