/*
 * Exposes an IntStream as a Sequence; set stream first, and iterate it only once.
 */
package stream

import java.util.stream.IntStream

class IntStreamSequence : Sequence<Int> {
    lateinit var stream: IntStream
    override fun iterator(): Iterator<Int> = stream.iterator()

}
