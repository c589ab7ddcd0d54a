/*
 * Describes one download by URL, target path and file name, with an optional resume flag and a
 * priority. It crosses Parcel boundaries through writeToParcel and the static CREATOR.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

import priority.PriorityConfig

/**
 * @param isContinuing 续传功能，默认是false
 * @param priority 优先级
 */
data class DownloadInfo(
    var url: String,
    var filePath: String,
    var fileName: String,
    var isContinuing: Boolean? = false,
    var priority: Int = PriorityConfig.defaultPriority()
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. A null string throws
     * here, while a null resume flag stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(filePath)
        parcel.writeString(fileName)
        parcel.writeValue(isContinuing)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int = 0

    class DownloadInfoCreator : Parcelable.Creator<DownloadInfo> {
        override fun createFromParcel(parcel: Parcel) = DownloadInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<DownloadInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR = DownloadInfoCreator()
    }
}
