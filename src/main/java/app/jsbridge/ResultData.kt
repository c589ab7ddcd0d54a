/*
 * Carries a call result's code, message and payload; the code defaults to 0.
 */
package app.jsbridge

data class ResultData(var code: Int = 0, var msg: String = "", var data: Any = "") {
    companion object {

    }
}
