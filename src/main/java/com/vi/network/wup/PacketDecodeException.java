/*
 * Exception with no message, cause or fields of its own.
 */
package com.vi.network.wup;

/**
 * 数据包解析异常
 *
 */
public class PacketDecodeException extends Exception
{
    public PacketDecodeException()
    {
    }
}
