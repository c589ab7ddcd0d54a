/*
 * Implements an annotation-driven message bus. subscribe finds an observer's MessageBinding
 * methods and, for each declaring class, loads a class named with the $$SlyBinder suffix; the
 * resulting IMessageHandler is registered under every event class it reports. post then calls each
 * matching handler on the posting thread, or queues it on the main looper or on a dedicated IO
 * HandlerThread, optionally delayed. A fair read-write lock guards handlersByEvent, while
 * handlersByObserver records what to remove on unsubscribe.
 */
package tv.athena.core.sly

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.annotation.MessageBinding

object SlyBridge : Handler.Callback {

    private val ioThread: HandlerThread
    private val ioHandler: Handler
    private val mainHandler = Handler(Looper.getMainLooper(), this)
    /**
     * Maps event class to handler to its delivery options; if a handler lists the same event class
     * twice, the last MessageInfo wins.
     */
    private val handlersByEvent = ConcurrentHashMap<Class<*>, HashMap<IMessageHandler, MessageInfo>>()
    private val handlersByObserver = ConcurrentHashMap<Any, ArrayList<IMessageHandler>>()
    private val lock = ReentrantReadWriteLock(true)


    init {
        ioThread = HandlerThread("SlyBridgeIOThread")
        ioThread.start()
        ioHandler = Handler(ioThread.looper, this)
    }

    /**
     * 判断注册对象是否有注册事件消息接收者
     */
    private fun hasMessageBindings(subscriber: Any): Boolean {
        var hasMessages = false
        // Checks public methods, including inherited ones, and stops at the first annotated one.
        val methods = subscriber.javaClass.methods
        for (method in methods) {
            method.getAnnotation(MessageBinding::class.java)?.let {
                hasMessages = true
            }
            if (hasMessages) {
                break
            }
        }
        return hasMessages
    }

    private fun registerHandler(handler: IMessageHandler) {
        lock.writeLock().lock()
        handler.messages().forEach { info ->
            var subList = handlersByEvent[info.eventClass]
            if (subList == null) subList = hashMapOf()
            subList[handler] = info
            handlersByEvent[info.eventClass] = subList
        }
        lock.writeLock().unlock()
    }

    private fun unregisterHandler(handler: IMessageHandler) {
        lock.writeLock().lock()
        handler.messages().forEach { info ->
            handlersByEvent[info.eventClass]?.remove(handler)
        }
        lock.writeLock().unlock()
    }

    override fun handleMessage(message: Message): Boolean {
        // Tasks are posted with a Runnable callback, which Handler runs instead of this method, so
        // returning true only marks any other message as handled.
        return true
    }

    fun post(message: SlyMessage) {
        lock.readLock().lock()
        try {
        // Matching uses the exact runtime class, so a handler bound to a superclass does not
        // receive subclass messages.
        handlersByEvent[message.javaClass]?.let {
            it.forEach { entry ->
                val sync = entry.value.sync
                val mainThread = entry.value.mainThread
                val delayTime = entry.value.delay
                val msg = Message()
                msg.obj = message
                // sync takes precedence over mainThread and delay: the handler runs immediately on
                // the posting thread while the read lock is held.
                if (sync) {
                    entry.key.handlerMessage(msg)
                } else if (mainThread) {
                    val mainTask = Message.obtain(mainHandler, MainDispatch(entry, msg))
                    // delay is in milliseconds, and a zero or negative value sends without delay.
                    if (delayTime > 0) {
                        mainHandler.sendMessageDelayed(mainTask, delayTime)
                    } else {
                        mainHandler.sendMessage(mainTask)
                    }
                } else {
                    val ioTask = Message.obtain(ioHandler, IoDispatch(entry, msg))
                    if (delayTime > 0) {
                        ioHandler.sendMessageDelayed(ioTask, delayTime)
                    } else {
                        ioHandler.sendMessage(ioTask)
                    }
                }
            }
        }
        } finally {
            lock.readLock().unlock()
        }
    }

    fun subscribe(observer: Any): Boolean {
        var subscribed = false
        // An observer that is already present is not bound again, and the call returns false.
        if (handlersByObserver[observer] == null) {
            var hasMessages = hasMessageBindings(observer)
            if (hasMessages) {
                val methods = observer.javaClass.methods
                val methodList = methods.filter { it.getAnnotation(MessageBinding::class.java) != null }
                // There is one binder per class that declares an annotated method. For example,
                // methods declared in A and B give binders A$$SlyBinder and B$$SlyBinder.
                val classNameList = methodList.map { method -> method.declaringClass.name }.toHashSet()
                for (className in classNameList) {
                    try {
                        val clazz = Class.forName("$className\$\$SlyBinder")
                        val constructor = clazz.getDeclaredConstructor(Class.forName(className), SlyBridge::class.java)
                        constructor.isAccessible = true
                        val any = constructor.newInstance(observer, SlyBridge)
                        subscribed = if (any is IMessageHandler) {
                            synchronized(observer) {
                                var queue = handlersByObserver[observer]
                                if (queue == null) {
                                    queue = arrayListOf()
                                }
                                queue.add(any)
                                handlersByObserver[observer] = queue
                            }
                            registerHandler(any)
                            true
                        } else {
                            // Returning here or in the catch leaves any binders registered earlier
                            // in this loop in place.
                            return false
                        }
                    } catch (e: Exception) {
                        Log.e("SlyBridge", "$observer subscribe sly fail, the reason is ${e.message}")
                        return false
                    }
                }
            }
        }
        return subscribed
    }

    fun unsubscribe(observer: Any): Boolean {
        var handlers = handlersByObserver[observer]
        if (handlers == null) {
            return false
        }
        // The result of remove, not the earlier get, decides what is unregistered, so two
        // concurrent calls cannot both unregister the same list.
        handlers = handlersByObserver.remove(observer)
        handlers?.let {
            synchronized(observer) {
                it.forEach {
                    unregisterHandler(it)
                }
                it.clear()
            }
        }
        return true
    }

    /**
     * Runs the handler on whichever looper the wrapping Message targets; IoDispatch behaves the
     * same way.
     */
    private class MainDispatch(val entry: Map.Entry<IMessageHandler, MessageInfo>, val message: Message) : Runnable {
        override fun run() {
            entry.key.handlerMessage(message)
        }
    }

    private class IoDispatch(val entry: Map.Entry<IMessageHandler, MessageInfo>, val message: Message) : Runnable {
        override fun run() {
            entry.key.handlerMessage(message)
        }
    }

    interface IMessageHandler {
        fun handlerMessage(msg: Message)
        fun messages(): ArrayList<MessageInfo>
    }

    /**
     * Holds the delivery options per event class; delay is used only when sync is false.
     */
    class MessageInfo(
            var eventClass: Class<*>,
            var mainThread: Boolean = false,
            var sync: Boolean = false,
            var delay: Long = 0L
    )

}
