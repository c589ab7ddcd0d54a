/*
 * Holds one protocol message as a string payload, tagged with its protocol type, service module
 * name and command name.
 */
package com.vi.baseapi.service.protocol

/**
 * Desciption:
 * 用于识别数据内容的数据属性
 */
data class YYProtocolMessage(
    /**
     * 由各个模块服务定义
     */
    var protoType: String,
    /**
     * String格式的数据
     */
    var data: String,
    /**
     * 服务模块名
     */
    var serverName: String,
    /**
     * 命令名称
     */
    var funcName: String
) {
    override fun toString(): String {
        // Puts the three routing fields before the payload, and prints the payload in full.
        return "ServerName:$serverName  FuncName:$funcName ProtoType:$protoType Data: $data"
    }
}
