/*
 * Exposes a DoubleStream as a Sequence; set stream first, and iterate it only once.
 */
package stream

import java.util.stream.DoubleStream

class DoubleStreamSequence : Sequence<Double> {
    lateinit var stream: DoubleStream
    override fun iterator(): Iterator<Double> {
        return stream.iterator()
    }
}
