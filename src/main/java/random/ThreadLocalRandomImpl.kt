/*
 * Adapts Kotlin's Random to ThreadLocalRandom: each call fetches the current thread's generator,
 * so every thread draws from its own. The suppressions allow extending the internal
 * AbstractPlatformRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomImpl : kotlin.random.AbstractPlatformRandom() {

    override fun nextLong(bound: Long): Long = ThreadLocalRandom.current().nextLong(bound)

    override fun nextLong(origin: Long, bound: Long): Long =
        ThreadLocalRandom.current().nextLong(origin, bound)

    override val impl: Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

}
