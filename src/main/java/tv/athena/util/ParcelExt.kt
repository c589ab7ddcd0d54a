package tv.athena.util

import android.os.Parcel

/** Parcel 读写 Boolean (以 int 存) */
fun Parcel.readBool(): Boolean = readInt() != 0

fun Parcel.writeBool(value: Boolean) = writeInt(if (value) 1 else 0)
