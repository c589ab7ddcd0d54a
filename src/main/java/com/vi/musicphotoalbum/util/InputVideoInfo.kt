/*
 * Describes one input media item and whether it is a video or an image. It can be shallow-copied,
 * ordered by duration, and compared field by field.
 */
package com.vi.musicphotoalbum.util

class InputVideoInfo(var path: String,
                     var duration: Long,
                     var enableDecoder: Boolean,
                     var removeAudio: Boolean,
                     var width: Int,
                     var height: Int,
                     var clipPoints:  List<Long>,
                     var mediaType: SmartClipVideoTask.InputMediaType
                     ) : Cloneable, Comparable<InputVideoInfo> {

    /**
     * super.clone makes a shallow copy, so the copy shares the same clipPoints list instance.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    /**
     * Orders by duration alone, so a sort puts the shortest first. For example, 3000 against 5000
     * gives -1. Two items with the same duration compare as 0 even when their paths or other
     * fields differ.
     */
    override fun compareTo(other: InputVideoInfo): Int {
        if(duration > other.duration) {
            return 1
        } else if(duration == other.duration) {
            return 0
        } else {
            return -1
        }
    }

    /**
     * Unlike compareTo, equality checks all eight properties, including clipPoints by list content
     * and mediaType.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputVideoInfo) return false

        if (path != other.path) return false
        if (duration != other.duration) return false
        if (enableDecoder != other.enableDecoder) return false
        if (removeAudio != other.removeAudio) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (clipPoints != other.clipPoints) return false
        if (mediaType != other.mediaType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (if (enableDecoder) 1 else 0)
        result = 31 * result + (if (removeAudio) 1 else 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + clipPoints.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    /**
     * Prints only the path and duration; the other properties are left out of the text.
     */
    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }
}
