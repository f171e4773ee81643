/*
 * Draws random values from the calling thread's ThreadLocalRandom.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : kotlin.random.a_2() {
    /**
     * Returns a value with from inclusive and until exclusive; throws IllegalArgumentException
     * unless from < until.
     */
    override fun d(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun e(): Random = ThreadLocalRandom.current()
}
