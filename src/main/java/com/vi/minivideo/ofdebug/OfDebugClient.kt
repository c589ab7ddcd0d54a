/*
 * Keeps one TCP connection to a debug host on port 61888 and turns the text received over it into
 * command events. start creates a background HandlerThread and posts connect to it. connect moves
 * the state from 0 to 1 to 2 and then starts a separate read thread. That thread splits the text
 * on ';', passes each complete command to OfDebugCommandHandler and reports any returned command
 * to cmdListener as event code 3. When reading ends it closes the socket and resets the state to
 * 0.
 */
package com.vi.minivideo.ofdebug

import android.os.Handler
import android.os.HandlerThread
import android.os.Process

import com.vi.minivideo.util.CacheDirUtil
import com.yy.mobile.util.log.MLog

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.charset.Charset

object OfDebugClient {
    private val TAG = "OfDebugClient"

    private var socket: Socket? = null

    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    private var handlerThread: HandlerThread? = null
    private var readThread: Thread? = null
    private var handler: Handler? = null
    private var commandTable: OfDebugCommandHandler? = null

    /**
     * 0 is idle, 1 means a connect attempt is running, and 2 means the socket is connected and the
     * read thread has been started.
     */
    private var state = 0
    val currentState get() = state

    /**
     * Single listener for both state events and command events; it is called on whichever thread
     * changes the state or reads the command.
     */
    var cmdListener: ((OfDebugEvent) -> Unit)? = null

    /**
     * The listener fires only on a real change, so setting the same state again sends no event.
     */
    private fun updateState(newState: Int) {
        if (state != newState) {
            state = newState
            cmdListener?.invoke(OfDebugEvent(mapState(newState)))
        }
    }

    // Maps the connection state to the event code reported to the listener
    private fun mapState(state: Int) = when (state) {
        0 -> 0
        // Codes 1 and 2 are swapped: connecting is reported as 2 and connected as 1.
        1 -> 2
        2 -> 1
        else -> 0
    }

    /**
     * Runs on the handler thread. Timeouts and I/O failures are only logged, and the isConnected
     * check decides which path follows.
     */
    private fun connect(ip: String) {
        updateState(1)
        val _socket = Socket()
        socket = _socket
        try {
            _socket.connect(InetSocketAddress(InetAddress.getByName(ip), 61888), 5000)
        } catch (e: SocketTimeoutException) {
            MLog.error(TAG, "connect timeout", e)
        } catch (e: IOException) {
            MLog.error(TAG, "connect failed", e)
        }
        if (_socket.isConnected) {
            try {
                outputStream = _socket.getOutputStream()
                inputStream = _socket.getInputStream()
                MLog.info(TAG, "connected")
                updateState(2)
                // The read thread starts only after both streams are stored, because ReadRunnable
                // dereferences inputStream.
                readThread = Thread(ReadRunnable()).apply { start() }
            } catch (e: IOException) {
                MLog.error(TAG, "error when get streams", e)
                updateState(0)
                try {
                    _socket.close()
                } catch (e: IOException) {
                    MLog.error(TAG, "error when close socket", e)
                }
            }
        } else {
            MLog.warn(TAG, "connect failed")
            updateState(0)
            try {
                _socket.close()
            } catch (e: IOException) {
                MLog.error(TAG, "error when close socket", e)
            }
        }
    }

    /**
     * Does nothing unless the state is 0. Otherwise it replaces any earlier handler thread and
     * queues connect, so start returns before the connection is attempted.
     */
    fun start(ip: String) {
        if (state != 0) {
            MLog.warn(TAG, "already connecting")
            return
        }
        commandTable = OfDebugCommandHandler("${CacheDirUtil.getCacheDir()}/debug")
        MLog.info(TAG, "start connect")
        handlerThread?.quit()
        handlerThread = HandlerThread("OfDebugClient", Process.THREAD_PRIORITY_BACKGROUND).apply { start() }
        handler = Handler(handlerThread!!.looper).apply {
            post { connect(ip) }
        }
    }

    // Commands are separated by ';'; an unfinished command stays buffered until the next read
    private class ReadRunnable : Runnable {
        override fun run() {
            if (state != 2 && socket!!.isConnected) {
                MLog.warn(TAG, "not connected")
                return
            }
            try {
                // Each read takes at most 65536 characters; longer commands arrive over several reads.
                val reader = InputStreamReader(inputStream!!, Charset.forName("UTF-8"))
                val buffer = CharArray(65536)
                var len: Int
                var receiveBuffer = StringBuilder()
                do {
                    len = reader.read(buffer)
                    if (len != -1) {
                        // Example: "a;b;c" splits into [a, b, c]. a (prefixed by any buffered
                        // text) and b are dispatched, while c is kept in receiveBuffer. Text
                        // without ';' is only appended to the buffer.
                        var commandString = String(buffer, 0, len)
                        val commands = commandString.split(';')
                        if (commands.size > 1) {
                            commands.forEachIndexed { index, it ->
                                commandString = it
                                if (index != commands.size - 1) {
                                    commandString = receiveBuffer.append(commandString).toString()
                                    MLog.info(TAG, "receive [cmd:%s]", commandString)
                                    // A non-null handler result is sent as event 3; a null result
                                    // reports nothing.
                                    commandTable!!.handleCommand(commandString)?.run {
                                        val event = OfDebugEvent(3)
                                        event.cmd = this
                                        cmdListener?.invoke(event)
                                    }
                                    receiveBuffer = StringBuilder()
                                }
                            }
                        }
                        receiveBuffer.append(commandString)
                    } else {
                        MLog.info(TAG, "read end")
                        return
                    }
                } while (true)
            } catch (e: IOException) {
                MLog.error(TAG, "error when read stream", e)
            } finally {
                try {
                    socket?.close()
                } catch (e: IOException) {
                    MLog.error(TAG, "error when close socket", e)
                }
                updateState(0)
            }
        }

    }

}
