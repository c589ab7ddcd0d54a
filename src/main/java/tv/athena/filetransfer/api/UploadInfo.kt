/*
 * Describes one multipart upload: its target URL, file parts, optional form params and headers,
 * and a priority. It round-trips through a Parcel, with writeToParcel and the parcel constructor
 * keeping the same field order.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

import priority.PriorityConfig

/**
 * url 请求的url
 *
 * @param params multiPart params
 * @param multipart multiPart
 * @param header request headers
 * @param priority upload priority
 */

data class UploadInfo(
    var url: String,
    var multipart: ArrayList<Multipart>,
    var params: HashMap<String, String>? = null,
    var header: HashMap<String, String>? = null,
    var priority: Int = PriorityConfig.defaultPriority()
) : Parcelable {

    /**
     * Multipart entries are read with Multipart's class loader. A params or header map written as
     * null by writeMap reads back as null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<Multipart>().apply { parcel.readList(this as MutableList<Any?>, Multipart::class.java.classLoader) },
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, String>,
        parcel.readInt()
    )

    /**
     * The write order must match the parcel constructor: url, parts, params, header, then
     * priority.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeList(multipart as List<Any?>)
        parcel.writeMap(params as Map<Any?, Any?>?)
        parcel.writeMap(header as Map<Any?, Any?>?)
        parcel.writeInt(priority)
    }

    override fun describeContents(): Int = 0

    class UploadInfoCreator : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(parcel: Parcel) = UploadInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UploadInfo>(size)
    }

    /**
     * A static CREATOR, which Android requires to rebuild UploadInfo from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = UploadInfoCreator()
    }
}
