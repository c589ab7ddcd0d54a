/*
 * Exposes an object Stream as a Sequence; set stream first, and iterate it only once.
 */
package stream

import java.util.stream.Stream

internal class StreamSequence : Sequence<Any> {

    lateinit var stream: Stream<Any>

    override fun iterator(): Iterator<Any> {
        return stream.iterator()
    }
}
