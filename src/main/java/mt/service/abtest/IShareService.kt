/*
 * Contract for a share service, set up with a Context, that starts sharing an image or a video
 * given by a path string; the Context passed there may be null.
 */
package mt.service.abtest

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IShareService {
    fun init(context: Context)
    fun startShareActivityByImage(context: Context?, imagePath: String)
    fun startShareActivityByVideo(context: Context?, videoPath: String)
}
