package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * @param mFile which file to upload
 * @param mName  multiPart name
 * @param mFileName The file name to upload
 * @param mContentType The file content-type to upload
 */
data class Multipart(
    val mFile: String,
    var mFileName: String? = null,
    var mContentType: String? = null,
    var mName: String? = null
) : Parcelable {
    /**
     * Order must match writeToParcel; only mFile is forced non-null, and the other three may read
     * back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mFile)
        parcel.writeString(mFileName)
        parcel.writeString(mContentType)
        parcel.writeString(mName)
    }

    override fun describeContents(): Int = 0

    class MultipartCreator : Parcelable.Creator<Multipart> {
        override fun createFromParcel(parcel: Parcel) = Multipart(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Multipart>(size)
    }

    companion object {
        @JvmField
        val CREATOR = MultipartCreator()
    }
}
