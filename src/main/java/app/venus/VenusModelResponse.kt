package app.venus

import com.bralevex.vfly.bean.VenusModelData

/** The server's answer to the model list request: its lists of models by type under data. */
class VenusModelResponse(
    var code: Int = 0,
    var message: String? = null,
    var data: VenusModelData? = null
)
