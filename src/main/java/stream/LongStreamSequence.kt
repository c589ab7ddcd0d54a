/*
 * Exposes a LongStream as a Sequence; set stream first, and iterate it only once.
 */
package stream

import java.util.stream.LongStream

class LongStreamSequence : Sequence<Long> {
    lateinit var stream: LongStream
    override fun iterator(): Iterator<Long> {
        return stream.iterator()
    }
}
