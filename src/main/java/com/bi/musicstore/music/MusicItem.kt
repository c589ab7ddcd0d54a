/*
 * Describes one track twice over: Gson fills the fields marked @SerializedName from server JSON,
 * and the fields below the marker track download, loading and playback on the client. The item
 * moves between components as a Parcelable. The Parcel constructor and writeToParcel handle the
 * same fields in the same order. The three state enums are not parcelled, so a restored item
 * starts each of them at NORMAL. Two items are equal when their ids match, or when both have the
 * same non-empty name and the same non-empty singer.
 */
package com.bi.musicstore.music

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class from being removed or renamed when the code is shrunk.
 */
@Keep
class MusicItem() : Parcelable {
    /**
     * 音乐ID
     */
    @JvmField
    @SerializedName("id")
    var id = 0L


    /**
     * 音乐名称
     */
    @JvmField
    @SerializedName("name")
    var name: String? = ""

    /**
     * 演唱者
     */
    @JvmField
    @SerializedName("singer")
    var singer: String? = ""

    /**
     * 音乐下载地址
     */
    @JvmField
    @SerializedName("musicUrl")
    var musicUrl: String? = ""

    @JvmField
    @SerializedName("musicSize")
    var musicSize = 0

    @JvmField
    @SerializedName("musicMd5")
    var musicMd5: String? = ""

    @JvmField
    @SerializedName("imgUrl")
    var imgUrl: String? = ""

    @JvmField
    @SerializedName("musicDuration")
    var musicDuration: Long = 0

    @JvmField
    @SerializedName("musicClipDuration")
    var musicClipDuration: Long = 0

    /**
     * 节拍配置文件下载地址
     */
    @JvmField
    @SerializedName(value = "spectrum", alternate = ["beatConfigUrl"])
    var beatConfigUrl: String? = null

    /**
     * 节拍配置文件MD5
     */
    @JvmField
    @SerializedName(value = "spectrumMd5", alternate = ["beatConfigMd5"])
    var beatConfigMd5: String? = null

    /**
     * 歌词url
     */

    @JvmField
    @SerializedName("lyricUrl")
    var lyricUrl: String? = ""

    /**
     * 音乐实际播放进度
     */
    @JvmField
    @SerializedName("musicProgress")
    var musicProgress = 0

    /**
     * 音乐下载到本地的地址
     */

    @JvmField
    @SerializedName("musicPath")
    var musicPath: String? = ""

    /**
     * 节拍文件下载到本地的地址
     */
    @JvmField
    @SerializedName("beatConfigPath")
    var beatConfigPath: String? = ""

    /**
     * 是否为本地音乐
     */
    @JvmField
    @SerializedName("isLocalMusic")
    var isLocalMusic = 0

    /**
     * 音乐来源
     */
    @SerializedName("source")
    var source = 0

    /**
     * 音乐作者
     */
    @JvmField
    @SerializedName("authorName")
    var authorName: String? = null


    @JvmField
    @SerializedName("musicClipPath")
    var musicClipPath: String? = null

    /** ----------------以下字段并不是服务器返回字段---------------- */

    /**
     * 音乐下载状态
     */
    @JvmField
    var state: MusicStoreAPI.DownLoadState = MusicStoreAPI.DownLoadState.NORMAL

    /**
     * 音乐加载状态
     */
    @JvmField
    var prepareState: MusicStoreAPI.PreparedState = MusicStoreAPI.PreparedState.NORMAL

    /**
     * 音乐播放状态
     */
    @JvmField
    var playState: MusicStoreAPI.PlayState = MusicStoreAPI.PlayState.NORMAL


    @JvmField
    var isDeleted = false

    /**
     * 是否需要发布
     */
    @JvmField
    var needToPublishMusicInfo = true

    /**
     * 剪裁的开始时间
     */
    @JvmField
    var mStartClipTime = 0

    /**
     * Must read fields in exactly the order writeToParcel writes them; a field added to one side
     * must be added to the other at the same position.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        singer = parcel.readString()
        musicUrl = parcel.readString()
        musicSize = parcel.readInt()
        musicMd5 = parcel.readString()
        imgUrl = parcel.readString()
        musicDuration = parcel.readLong()
        musicClipDuration = parcel.readLong()
        beatConfigUrl = parcel.readString()
        beatConfigMd5 = parcel.readString()
        lyricUrl = parcel.readString()
        musicProgress = parcel.readInt()
        musicPath = parcel.readString()
        beatConfigPath = parcel.readString()
        isLocalMusic = parcel.readInt()
        source = parcel.readInt()
        authorName = parcel.readString()
        musicClipPath = parcel.readString()
        // Booleans travel as one byte each: any nonzero byte reads back as true.
        isDeleted = parcel.readByte() != 0.toByte()
        needToPublishMusicInfo = parcel.readByte() != 0.toByte()
        mStartClipTime = parcel.readInt()
    }

    /**
     * Only the FINISH download state allows autoplay; every other state returns false.
     */
    fun canAutoPlay(): Boolean {
        return state === MusicStoreAPI.DownLoadState.FINISH
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals a MusicItem.
        if (other == null || other.javaClass != MusicItem::class.java) return false
        // Example: items with ids 1 and 2 that share name "A" and singer "B" are equal; items with
        // empty names are equal only when their ids match, and two items that both keep the
        // default id 0 are equal.
        val musicItem = other as MusicItem?
        return ((!TextUtils.isEmpty(name) && name == musicItem?.name && !TextUtils.isEmpty(singer)
                && singer == musicItem?.singer) || id == musicItem?.id)
    }

    override fun hashCode(): Int {
        // equals matches on id alone or on name and singer alone, so no field can feed the hash
        // without giving equal items different hash codes; every item hashes alike.
        return 0
    }

    /**
     * The write order here sets the read order in the Parcel constructor; both must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(singer)
        parcel.writeString(musicUrl)
        parcel.writeInt(musicSize)
        parcel.writeString(musicMd5)
        parcel.writeString(imgUrl)
        parcel.writeLong(musicDuration)
        parcel.writeLong(musicClipDuration)
        parcel.writeString(beatConfigUrl)
        parcel.writeString(beatConfigMd5)
        parcel.writeString(lyricUrl)
        parcel.writeInt(musicProgress)
        parcel.writeString(musicPath)
        parcel.writeString(beatConfigPath)
        parcel.writeInt(isLocalMusic)
        parcel.writeInt(source)
        parcel.writeString(authorName)
        parcel.writeString(musicClipPath)
        // Writes true as 1 and false as 0, matching the nonzero check on read.
        parcel.writeByte(if (isDeleted) 1 else 0)
        parcel.writeByte(if (needToPublishMusicInfo) 1 else 0)
        parcel.writeInt(mStartClipTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism finds this creator through the static CREATOR field and uses
     * it to rebuild items and arrays of items.
     */
    companion object CREATOR : Parcelable.Creator<MusicItem> {
        override fun createFromParcel(parcel: Parcel): MusicItem {
            return MusicItem(parcel)
        }

        override fun newArray(size: Int): Array<MusicItem?> {
            return arrayOfNulls(size)
        }
    }
}
