package com.dralavo.davinci

import java.io.Serializable

/** Davinci result */
data class DavinciResult(val resultPath: String, val srcPath: String?) : Serializable
