/*
 * Holds one download update: local path, URL, numeric status, total and progress counts, and any
 * error; toString prints every field except the error.
 */
package com.dralavo.kt.download

class RequestResult(filePath:String, url:String, var status:Int, var total:Long, var progress: Long, var error:Throwable?) {
    var filePath: String? = filePath
    var url: String? = url

    override fun toString(): String {
        return "RequestResult{" +
                "filePath='" + filePath + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", status=" + status +
                ", total="   + total +
                ", progress=" + progress +
                '}'.toString()
    }
}
